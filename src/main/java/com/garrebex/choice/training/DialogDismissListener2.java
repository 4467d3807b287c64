/*
 * Restores a training page after its answer dialog closes by calling resetResultViews(), which
 * reshows the answer panel and re-enables swiping.
 */
package com.garrebex.choice.training;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
	final TrainingFragment f;

	DialogDismissListener2(final TrainingFragment f) {
		this.f = f;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// ダイアログが閉じられたらダイアログ入場前の状態に戻す
		f.resetResultViews();
	}
}
