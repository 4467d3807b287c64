/*
 * On click, opens the level selection dialog unless the activity's canOpenSelection check refuses,
 * passing the static current level id and the language preference. The chosen level comes back
 * through LevelSelectedListener, which is given this listener to reach the activity.
 */
package com.garrebex.lesson;

import android.view.View;

class LevelPickerClickListener implements android.view.View.OnClickListener {

	final TopActivity activity;

	LevelPickerClickListener(TopActivity topactivity) {
		activity = topactivity;
	}

	public void onClick(View view) {
		if (!activity.canOpenSelection()) {
			return;
		} else {
			String s = activity.getStringPreference("select_lang");
			ClassSelectDialogFragment classselectdialogfragment = ClassSelectDialogFragment.newInstanceWithArgs(
					TopActivity.currentLevel.level_id, s);
			classselectdialogfragment.setSelectionListener(new LevelSelectedListener(this));
			classselectdialogfragment.show(activity.getSupportFragmentManager(), "SelectionFragment");
			return;
		}
	}
}
