/*
 * Ends the activity's flow via onDone when touched while the NG result frame is visible, and
 * returns false so the event keeps propagating.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultDismissTouchListener implements View.OnTouchListener {

	final PatternNormalActivity activity;

	ResultDismissTouchListener(PatternNormalActivity activity) {

		this.activity = activity;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (activity.findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {

			activity.onDone();

		}

		return false; // イベントを渡す

	}

}
