/*
 * Handles the splash error dialog's button by closing the splash activity, whichever button was
 * pressed.
 */
package com.garrebex.top;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	ErrorDismissListener(SplashActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
