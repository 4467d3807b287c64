package com.garrebex.lesson;

import android.content.DialogInterface;

import com.garrebex.vlj_g_b1.training.database.GrammarMemorizationDao;

class ResetTrainingDataClickListener implements android.content.DialogInterface.OnClickListener {
	final ConfirmDialogClickListener confirmListener;

	ResetTrainingDataClickListener(ConfirmDialogClickListener confirmdialoglistener) {
		confirmListener = confirmdialoglistener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// The DAO stays null if its constructor throws, so it is closed only when created.
		GrammarMemorizationDao grammarmemorizationdao = null;
		try {
			grammarmemorizationdao = new GrammarMemorizationDao(confirmListener.activity.getApplicationContext());
			// Upload flags are synced before learned status is reset.
			grammarmemorizationdao.syncUploadFlags();
			grammarmemorizationdao.resetLearnedStatus();
		} catch (Throwable throwable) {
			if (grammarmemorizationdao != null) {
				grammarmemorizationdao.close();
			}
			// On failure the DAO is closed and the error rethrown, so the dialog is not dismissed.
			throw throwable;
		}
		grammarmemorizationdao.close();
		dialoginterface.dismiss();
	}
}
