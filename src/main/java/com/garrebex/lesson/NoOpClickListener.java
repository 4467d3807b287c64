/*
 * Click listener that holds a TopActivity and does nothing when clicked.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.top.TopActivity;

class NoOpClickListener implements View.OnClickListener {
    final TopActivity activity;

    NoOpClickListener(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
