/*
 * Runnable that advances the fragment's animation, reaching the fragment through its
 * SleepThenPostRunnable and StartTimerClickListener owners.
 */
package app.lanvilio.feature;

class DelayedUpdateRunnable implements Runnable {
	final SleepThenPostRunnable owner;

	DelayedUpdateRunnable(SleepThenPostRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.owner.activity.advanceAnimation();
	}
}
