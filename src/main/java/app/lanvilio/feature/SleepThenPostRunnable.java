/*
 * Worker-thread task that sleeps 10 ms and then posts a DelayedUpdateRunnable to the fragment's
 * handler, so the animation step runs on that handler's thread.
 */
package app.lanvilio.feature;

import android.os.SystemClock;

class SleepThenPostRunnable implements Runnable {
	final StartTimerClickListener owner;

	SleepThenPostRunnable(StartTimerClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SystemClock.sleep(10);
		this.owner.activity.handler.post(new DelayedUpdateRunnable(this));
	}
}
