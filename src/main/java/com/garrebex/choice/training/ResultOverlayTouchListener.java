/*
 * Touch handler for the fragment: any touch while the NG result panel is visible resets the
 * fragment's result views. Returning false leaves the event to the view's other handling.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultOverlayTouchListener implements View.OnTouchListener {
	final PatternTenseFragment fragment;

	ResultOverlayTouchListener(PatternTenseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final View resultPanel = fragment.getView().findViewById(R.id.resultNGFrameLayout);
		if (resultPanel.getVisibility() == View.VISIBLE) {
			fragment.resetResultViews();
		}
		return false;
	}
}
