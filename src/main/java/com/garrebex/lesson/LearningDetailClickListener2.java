/*
 * Starts LearningDetailActivity from the learning activity on every click of the view it listens
 * to, with no extras in the intent.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class LearningDetailClickListener2 implements View.OnClickListener {
	final LearningActivity activity;
	
	LearningDetailClickListener2(LearningActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LearningDetailActivity.class);
		activity.startActivity(intent);
	}
}
