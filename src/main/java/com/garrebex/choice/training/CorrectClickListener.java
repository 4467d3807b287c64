/*
 * Handles a click by returning early unless the activity's moving() check is true, then dismissing
 * the current result and opening the result dialog marked correct.
 */
package com.garrebex.choice.training;

import android.os.Bundle;
import android.view.View;

class CorrectClickListener implements View.OnClickListener {
	final BasePatternActivity activity;
	final View view;
	
	CorrectClickListener(BasePatternActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		
		if(!activity.moving()) return;
		
		activity.onResultDismissed();
		
		Bundle args = new Bundle();
		args.putBoolean("isCorrect", true);
		activity.showResultDialog(args);
	}
}
