/*
 * Receives a choice from LanguageSelectDialog, logs its display name, writes that name into the
 * owning listener's selector, then has the activity reapply its texts.
 */
package com.garrebex.lesson;

import com.garrebex.vlj_g_b1.bean.LanguageBean;

import app.util.Logger;

class LanguageSelectListener implements LanguageSelectDialog.OnLanguageSelectedListener {
    final LanguageSelectClickListener owner;

    LanguageSelectListener(LanguageSelectClickListener listener) {
        owner = listener;
    }

    @Override
    public void onLanguageSelected(LanguageBean bean) {
        Logger.logInfo("Selected language = " + bean.displayName);
        owner.languageSelector.setText(bean.displayName);
        owner.activity.applyTexts();
    }
}
