/*
 * Consumes every touch event by returning true, so neither the view's own touch handling nor its
 * parents get it.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
	final PatternTenseActivity activity;
	
	TouchConsumer(PatternTenseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
