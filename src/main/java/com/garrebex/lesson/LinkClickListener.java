/*
 * On click, opens LinkActivity; the intent is built with the application context but started
 * through the learning activity, and it carries no extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class LinkClickListener implements android.view.View.OnClickListener {
	
	final LearningActivity activity;
	
	LinkClickListener(LearningActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), LinkActivity.class);
		activity.startActivity(intent);
	}

}
