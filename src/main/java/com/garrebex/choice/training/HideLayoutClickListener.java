/*
 * Click handler for PatternJubakoActivity: it hides the given layout, then plays the activity's
 * current voice file through its playVoice method.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutClickListener implements View.OnClickListener {

	final PatternJubakoActivity activity;
	final LinearLayout layout;

	HideLayoutClickListener(PatternJubakoActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// レイアウトを非表示にして、音声を再生する。
		layout.setVisibility(View.GONE);
		activity.playVoice(activity.voiceFileName);
		return;
	}
}
