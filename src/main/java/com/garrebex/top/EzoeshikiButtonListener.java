/*
 * Opens the menu activity behind the top screen's second menu button on each tap, using a plain
 * intent with no extras.
 */
package com.garrebex.top;

import android.content.Intent;
import android.view.View;

import com.garrebex.lesson.EzoeshikiMenuActivity;

class EzoeshikiButtonListener implements View.OnClickListener {
	final TopActivity activity;

	EzoeshikiButtonListener(TopActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EzoeshikiMenuActivity.class);
		activity.startActivity(intent);
	}
}
