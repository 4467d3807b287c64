/*
 * On click, asks the learning activity to open a video URL for GrammarSelectionActivity's static
 * selectedPosition, passing false as the first argument.
 */
package com.garrebex.lesson;

import android.view.View;

class GrammarSelectionClickListener implements View.OnClickListener {
	
	final LearningActivity activity;
	
	GrammarSelectionClickListener(LearningActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.openVideoUrl(false, GrammarSelectionActivity.selectedPosition);
	}

}
