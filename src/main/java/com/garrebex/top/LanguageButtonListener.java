/*
 * Opens the language picker when the language button is tapped. The picker reports back through a
 * callback that holds this listener, and that callback reaches the top activity through this
 * listener's activity field.
 */
package com.garrebex.top;

import android.view.View;

import com.garrebex.lesson.LanguageSelectDialog;

class LanguageButtonListener implements View.OnClickListener {
	final TopActivity activity;

	LanguageButtonListener(TopActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		LanguageSelectDialog dialog = LanguageSelectDialog.newInstance();
		dialog.setOnLanguageSelectedListener(new LanguageSelectedCallback(this));
		dialog.show(activity.getSupportFragmentManager(), "LanguageSelection");
	}
}
