/*
 * Opens a web page through whichever app handles a VIEW intent. It chooses the Japanese link when
 * the link activity reports Japanese and the English variant otherwise.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenPartnerLinkClickListener implements View.OnClickListener {
    final LinkActivity activity;

    OpenPartnerLinkClickListener(LinkActivity linkActivity) {
        this.activity = linkActivity;
    }

    @Override
    public void onClick(View button) {
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.isJapanese() ? "http://links.example/app/link_c" : "http://links.example/app/link_c_en")));
    }
}
