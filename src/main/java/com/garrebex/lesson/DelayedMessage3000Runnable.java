/*
 * Schedules an empty message on the activity's uiHandler for delivery three seconds from now,
 * measured on the uptime clock, which does not advance during deep sleep.
 */
package com.garrebex.lesson;

import android.os.Message;
import android.os.SystemClock;

class DelayedMessage3000Runnable implements Runnable {

	final TopActivity activity;

	DelayedMessage3000Runnable(TopActivity topactivity) {
		activity = topactivity;
	}

	public void run() {
		Message message = activity.uiHandler.obtainMessage();
		long l = SystemClock.uptimeMillis();
		activity.uiHandler.sendMessageAtTime(message, l+3000L);
	}
}
