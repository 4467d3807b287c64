/*
 * This click listener opens CardDescriptionActivity, starting it from the JubakoCardActivity it
 * was constructed with.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class JubakoCardInfoListener1 implements View.OnClickListener {
	/* Activity. */
	final JubakoCardActivity activity;
	
	JubakoCardInfoListener1(JubakoCardActivity a) {
		activity=a;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CardDescriptionActivity.class);
		activity.startActivity(intent);
	}

}
