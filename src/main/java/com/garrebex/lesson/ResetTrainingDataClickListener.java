/*
 * When the confirm dialog is accepted, this listener opens the grammar memorization DAO on the
 * activity's application context. It syncs the upload flags before resetting the learned status,
 * then closes the DAO and dismisses the dialog.
 */
package com.garrebex.lesson;

import android.content.DialogInterface;

import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

class ResetTrainingDataClickListener implements android.content.DialogInterface.OnClickListener {
	final ConfirmDialogClickListener confirmListener;

	ResetTrainingDataClickListener(ConfirmDialogClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GrammarMemorizationDao dao = null;
		try {
			dao = new GrammarMemorizationDao(confirmListener.activity.getApplicationContext());
			dao.syncUploadFlags();
			dao.resetLearnedStatus();
		} catch (Throwable throwable) {
			if (dao != null) {
				dao.close();
			}
			throw throwable;
		}
		dao.close();
		dialog.dismiss();
	}
}
