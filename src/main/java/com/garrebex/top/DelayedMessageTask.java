/*
 * Posts an empty message to the activity's secretHandler, due three seconds after run.
 */
package com.garrebex.top;

import android.os.Message;
import android.os.SystemClock;

/**
 * 3秒後にメッセージを送る用。
 *
 */
class DelayedMessageTask implements Runnable {

    final TopActivity activity;

    DelayedMessageTask(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override
    public void run() {
        Message msg = activity.secretHandler.obtainMessage();
        // sendMessageAtTime measures against uptime, so time in deep sleep stretches the wait.
        long now = SystemClock.uptimeMillis();
        activity.secretHandler.sendMessageAtTime(msg, now + 3000L);
    }
}
