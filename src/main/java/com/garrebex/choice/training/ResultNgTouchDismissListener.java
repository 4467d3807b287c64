/*
 * On any touch, hides the result overlay through the activity, but only while resultNGFrameLayout
 * is visible.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultNgTouchDismissListener implements View.OnTouchListener {

	final PatternJubakoActivity activity;

	ResultNgTouchDismissListener(PatternJubakoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Hide resultNG.
		if (activity.findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
			activity.hideResult();
		}

		// Returning false leaves the touch unconsumed, so the touched view still gets to handle
		// it.
		return false;
	}
}
