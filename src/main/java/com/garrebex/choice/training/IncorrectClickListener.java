/*
 * Click handler attached by showIncorrectResult(). It opens the fragment's answer dialog with
 * isCorrect set to false, passed in a Bundle.
 */
package com.garrebex.choice.training;

import android.os.Bundle;
import android.view.View;

class IncorrectClickListener implements View.OnClickListener {
	final TrainingFragment f;

	IncorrectClickListener(final TrainingFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCorrect", false);
		f.showResultDialog(bundle);
	}
}
