/*
 * Starts LinkActivity from the training list screen; the intent uses the application context, but
 * starting it through the activity means no new-task flag is needed.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

/**
 * リンク画面を開く
 */
class OpenLinkClickListener implements android.view.View.OnClickListener {

	final TrainingList1Activity activity;

	OpenLinkClickListener(TrainingList1Activity trainingactivity) {
		activity = trainingactivity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(), LinkActivity.class);
		activity.startActivity(intent);
	}
}
