/*
 * Dialog button listener that finishes the given splash activity, ignoring which button index was
 * pressed.
 */
package com.garrebex.lesson;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    FinishActivityClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
