/*
 * When a dialog closes and the NG result panel is not visible, either hides the result or, if the
 * activity has a listener, reports completion through onDone instead.
 */
package com.garrebex.choice.training;

import android.content.DialogInterface;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class PatternDismissListener implements DialogInterface.OnDismissListener {
	final BasePatternActivity activity;

	PatternDismissListener(BasePatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		View resultPanel = activity.findViewById(R.id.resultNGFrameLayout);
		// While the NG panel is showing, nothing is done and the panel stays up.
		if (resultPanel.getVisibility() != View.VISIBLE) {
			if (activity.listener == null) {
				activity.hideResult();
			} else {
				activity.listener.onDone();
			}
		}
	}
}
