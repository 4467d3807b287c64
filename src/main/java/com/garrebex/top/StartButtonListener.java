/*
 * Chooses the lesson screen for the start button. Outside promo builds it first loads the current
 * level from preferences when none is held. It then opens the grammar menu if that level's flag is
 * set and the grammar selection otherwise. Promo builds always open the selection.
 */
package com.garrebex.top;

import android.content.Intent;
import android.view.View;

import com.garrebex.lesson.GrammarMenuActivity;
import com.garrebex.lesson.GrammarSelectionActivity;

class StartButtonListener implements View.OnClickListener {
	final TopActivity activity;

	StartButtonListener(TopActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (!TopActivity.promo) {
			if (null == TopActivity.currentLevel) {
				TopActivity.loadCurrentLevel(activity.getApplicationContext());
			}
			if (TopActivity.currentLevel.flag) {
				intent = new Intent(activity, GrammarMenuActivity.class);
			} else {
				intent = new Intent(activity, GrammarSelectionActivity.class);
			}
		} else {
			intent = new Intent(activity, GrammarSelectionActivity.class);
		}
		activity.startActivity(intent);
	}
	
}
