/*
 * This dialog key listener consumes the back and search keys by returning true for them, so they
 * do not reach the dialog. All other keys are passed on.
 */
package com.garrebex.lesson;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LanguageDialogKeyListener implements DialogInterface.OnKeyListener {

	final LanguageSelectDialog dialog;
	
	LanguageDialogKeyListener(final LanguageSelectDialog d) {
		dialog = d;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}

}
