/*
 * Opens the Ezoe modal screen for one link: a click starts EzoeModalActivity with the stored url
 * and title as the URL and TITLE extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

import com.garrebex.vlj_g_b1.ezoeshiki.EzoeModalActivity;

class EzoeLinkListener implements View.OnClickListener {
    final LearningActivity activity;
    final String url;
    final String title;

    /**
     * The url and title are fixed when the listener is built, so each link gets its own listener.
     */
    EzoeLinkListener(LearningActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, EzoeModalActivity.class);
        intent.putExtra("URL", this.url);
        intent.putExtra("TITLE", this.title);
        this.activity.startActivity(intent);
    }
}
