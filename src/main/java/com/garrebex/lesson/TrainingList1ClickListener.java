/*
 * On click, starts TrainingList1Activity from the learning activity with a plain intent that
 * carries no extras or flags.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class TrainingList1ClickListener implements View.OnClickListener {
	
	final LearningActivity activity;
	
	TrainingList1ClickListener(LearningActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TrainingList1Activity.class);
		activity.startActivity(intent);
	}

}
