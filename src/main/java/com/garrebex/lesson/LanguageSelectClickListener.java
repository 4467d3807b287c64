/*
 * On click, shows a new LanguageSelectDialog through the setting activity's fragment manager under
 * the tag "LanguageSelection". The dialog's LanguageSelectListener is built from this listener,
 * which holds the activity and the selector TextView.
 */
package com.garrebex.lesson;

import android.view.View;
import android.widget.TextView;

class LanguageSelectClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;
	final TextView languageSelector;

	LanguageSelectClickListener(SettingActivity settingActivity, TextView textView) {
		activity = settingActivity;
		languageSelector = textView;
	}

	@Override
	public void onClick(View view) {
		LanguageSelectDialog languageselectdialog = LanguageSelectDialog.newInstance();
		languageselectdialog.setOnLanguageSelectedListener(new LanguageSelectListener(this));
		languageselectdialog.show(activity.getSupportFragmentManager(), "LanguageSelection");
	}
}
