/*
 * Disables the given button, not the clicked view, and then has the activity play the training's
 * hint text; the button stays disabled until something re-enables it.
 */
package com.garrebex.choice.training;

import android.view.View;

import com.garrebex.vlj_common.view.ImageButtonPlus;

class ButtonEnableClickListener implements View.OnClickListener {
	final PatternTenseActivity activity;
	final ImageButtonPlus button;
	
	ButtonEnableClickListener(PatternTenseActivity activity, ImageButtonPlus button) {
		this.activity = activity;
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		button.setEnabled(false);
		activity.playVoice(activity.training.getHintText());
	}
}
