/*
 * Any touch while the NG result panel is visible makes the activity hide the result. Returning
 * false leaves the event to the view's other handling.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultPanelHideTouchListener implements View.OnTouchListener {
	final PatternTenseActivity activity;

	ResultPanelHideTouchListener(PatternTenseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View resultPanel = activity.findViewById(R.id.resultNGFrameLayout);
		if (resultPanel.getVisibility() == View.VISIBLE) {
			activity.hideResult();
		}
		return false;
	}
	
}
