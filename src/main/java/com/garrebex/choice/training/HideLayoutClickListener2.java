/*
 * Removes the given layout from view and layout with GONE, then has the activity play the
 * training's hint text.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutClickListener2 implements View.OnClickListener {
	final PatternTenseActivity activity;
	final LinearLayout layout;
	
	HideLayoutClickListener2(PatternTenseActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		layout.setVisibility(View.GONE);
		activity.playVoice(activity.training.getHintText());
	}
}
