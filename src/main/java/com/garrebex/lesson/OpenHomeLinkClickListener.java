/*
 * Opens a web page through whichever app handles a VIEW intent. It uses the Japanese link when the
 * link activity reports Japanese and its English variant otherwise.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenHomeLinkClickListener implements View.OnClickListener {
    final LinkActivity activity;

    OpenHomeLinkClickListener(LinkActivity linkActivity) {
        this.activity = linkActivity;
    }

    @Override
    public void onClick(View button) {
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.isJapanese() ? "http://links.example/app/link_a" : "http://links.example/app/link_a_en")));
    }
}
