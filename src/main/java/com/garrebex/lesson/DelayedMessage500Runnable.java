/*
 * Schedules an empty message on the owning dialog's dismissHandler for half a second from now; the
 * running thread ends at once, since the wait happens in the handler's message queue.
 */
package com.garrebex.lesson;

import android.os.Message;
import android.os.SystemClock;

class DelayedMessage500Runnable implements Runnable {

	final LanguageItemClickListener listener;

    DelayedMessage500Runnable(LanguageItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public void run() {
        android.os.Message message = listener.owner.dismissHandler.obtainMessage();
        long l = SystemClock.uptimeMillis();
        listener.owner.dismissHandler.sendMessageAtTime(message, l + 500L);
    }
}
