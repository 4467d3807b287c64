/*
 * Applies a language picked from the top screen's language button. The button shows the language's
 * display name, and the second menu button gets its text again from the localized key "40".
 */
package com.garrebex.top;

import com.garrebex.lesson.LanguageSelectDialog;
import com.garrebex.vlj_g_b1.bean.LanguageBean;

class LanguageSelectedCallback implements
		LanguageSelectDialog.OnLanguageSelectedListener {
	final LanguageButtonListener languageButton;

	LanguageSelectedCallback(LanguageButtonListener b) {
		languageButton = b;
	}

	@Override
	public void onLanguageSelected(LanguageBean lang) {
		// Leaves the views untouched once the screen is flagged inactive.
		if (!languageButton.activity.isScreenActive()) {
			return;
		}

		languageButton.activity.languageButton.setText(lang.displayName);
		languageButton.activity.ezoesikiMenuButton
				.setText(languageButton.activity.getLocalizedText("40"));
	}
}
