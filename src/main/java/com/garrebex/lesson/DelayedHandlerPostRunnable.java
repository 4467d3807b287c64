package com.garrebex.lesson;

import android.os.Message;
import android.os.SystemClock;

/**
 * Runs on a worker thread, but the message it sends is handled on the handler's own looper thread.
 */
class DelayedHandlerPostRunnable implements Runnable {
    final ClassSelectItemClickListener itemClickListener;

    DelayedHandlerPostRunnable(ClassSelectItemClickListener classSelectItemClickListener) {
        this.itemClickListener = classSelectItemClickListener;
    }

    // Delivers the selection message to the dialog's handler half a second from now.
    @Override
    public void run() {
        Message msg = this.itemClickListener.fragment.handler.obtainMessage();
        this.itemClickListener.fragment.handler.sendMessageAtTime(msg, 500 + SystemClock.uptimeMillis());
    }
}
