/*
 * Hides the activity's result overlay on any touch while resultNGFrameLayout is visible, and
 * otherwise does nothing.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultNgTouchListener implements View.OnTouchListener {

	final PatternJubakoActivity activity;

	ResultNgTouchListener(PatternJubakoActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Hide resultNG.
		if (activity.findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
			activity.hideResult();
		}

		// False lets the event continue to the view's own touch handling instead of stopping here.
		return false;
	}
}
