/*
 * Closes the owning language dialog on click, without calling saveLanguage or notifying its
 * listener.
 */
package com.garrebex.lesson;

import android.view.View;

class LanguageRefreshClickListener implements android.view.View.OnClickListener {

	final LanguageSelectDialog parent;

    LanguageRefreshClickListener(LanguageSelectDialog dialog) {
        parent = dialog;
    }

    public void onClick(View view) {
        parent.dismiss();
    }
}
