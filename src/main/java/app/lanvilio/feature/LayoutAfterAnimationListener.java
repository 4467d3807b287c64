/*
 * Animation listener that, at the end of an animation, moves the view to the stored left and top
 * while keeping its current size, then detaches the animation. Start and repeat events are
 * ignored.
 */
package app.lanvilio.feature;

import android.view.View;
import android.view.animation.Animation;

class LayoutAfterAnimationListener implements Animation.AnimationListener {
	final HierarchicalStructureFragment activity;
	final View view;
	final int left;
	final int top;

	LayoutAfterAnimationListener(HierarchicalStructureFragment activity, View view, int left, int top) {
		this.activity = activity;
		this.view = view;
		this.left = left;
		this.top = top;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// For example, left 10 and top 20 on a 100x50 view give bounds from 10,20 to 110,70.
		this.view.layout(this.left, this.top, this.left + this.view.getWidth(), this.top + this.view.getHeight());
		this.view.setAnimation(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
