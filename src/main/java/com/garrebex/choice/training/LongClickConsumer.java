/*
 * Swallows long clicks: returning true marks each long press as handled, and nothing else happens.
 */
package com.garrebex.choice.training;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {
	final PatternTenseActivity activity;
	
	LongClickConsumer(PatternTenseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
