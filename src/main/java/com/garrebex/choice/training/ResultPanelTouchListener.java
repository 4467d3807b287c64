/*
 * Any touch while the NG result panel is visible makes the activity hide the result. Returning
 * false lets the touched view go on handling the event.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultPanelTouchListener implements View.OnTouchListener {
	final PatternTenseActivity activity;
	
	ResultPanelTouchListener(PatternTenseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final View resultPanel = activity.findViewById(R.id.resultNGFrameLayout);
		if (resultPanel.getVisibility() == View.VISIBLE) {
			activity.hideResult();
		}
		return false;
	}
}
