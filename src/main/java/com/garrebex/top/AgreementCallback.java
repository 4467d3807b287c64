/*
 * Reacts to a language choice in the first-run language dialog by showing the user agreement
 * dialog, with the top activity as its listener, and then rebuilding the top screen's buttons
 * through onReady.
 */
package com.garrebex.top;

import app.callback.ToggleCallback;
import app.dialog.UserAgreementDialogFragment;

import com.garrebex.lesson.LanguageSelectDialog;
import com.garrebex.vlj_g_b1.bean.LanguageBean;

class AgreementCallback implements
		LanguageSelectDialog.OnLanguageSelectedListener {
	final TopActivity activity;

	AgreementCallback(TopActivity a) {
		activity = a;
	}

	@Override
	public void onLanguageSelected(LanguageBean lang) {
		UserAgreementDialogFragment userAgreementDialog = UserAgreementDialogFragment.newInstance();
		userAgreementDialog.setListener((ToggleCallback) activity);
		userAgreementDialog.show(activity.getSupportFragmentManager(), "UserAgreementDialog");

		activity.onReady();
	}
}
