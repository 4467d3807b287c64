/*
 * Click handler for a pattern activity. It acts only when canShowResult() allows, then calls
 * onResultDismissed() and opens the result dialog with isCorrect set to false.
 */
package com.garrebex.choice.training;

import android.os.Bundle;
import android.view.View;

class BasePatternClickListener implements View.OnClickListener {
	final BasePatternActivity context;

	BasePatternClickListener(final BasePatternActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!context.canShowResult()) {
			return;
		}
		context.onResultDismissed();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCorrect", false);
		context.showResultDialog(bundle);
	}
}
