/*
 * Click listener that starts one animation run: if the fragment reports its animation finished, it
 * initializes the animation and starts a thread that posts one advance step after a short sleep.
 */
package app.lanvilio.feature;

import android.view.View;

class StartTimerClickListener implements View.OnClickListener {
	final HierarchicalStructureFragment activity;

	StartTimerClickListener(HierarchicalStructureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks made while an animation is still running are ignored.
		if (this.activity.isAnimationFinished()) {
			this.activity.initAnimation();
			Thread animatedThread = new Thread(
					new SleepThenPostRunnable(this));
			animatedThread.start();
		}
	}
}
