/*
 * After a language is chosen, creates the user-agreement dialog and sets the TopActivity, cast to
 * ToggleCallback, as its listener. It then calls the dialog's a with the activity's y() result and
 * the tag "UserAgreementDialog", and finally calls onReady. The chosen LanguageBean is not used.
 */
package com.garrebex.lesson;

import com.garrebex.vlj_g_b1.bean.LanguageBean;
import app.callback.ToggleCallback;
import app.dialog.UserAgreementDialogFragment;

class LanguageSelectedCallback implements LanguageSelectDialog.OnLanguageSelectedListener {
    final TopActivity activity;

    LanguageSelectedCallback(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override
    public void onLanguageSelected(LanguageBean language) {
        UserAgreementDialogFragment dialog = UserAgreementDialogFragment.newInstance();
        dialog.setListener((ToggleCallback) this.activity);
        dialog.a(this.activity.y(), "UserAgreementDialog");
        this.activity.onReady();
    }
}
