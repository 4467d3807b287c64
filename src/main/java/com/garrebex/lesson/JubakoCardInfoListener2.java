/*
 * This click listener opens CardDescriptionActivity, starting it from its JubakoCardActivity, in
 * the same way as JubakoCardInfoListener1.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class JubakoCardInfoListener2 implements View.OnClickListener {

	/** Activity. */
	final JubakoCardActivity activity;
	
	JubakoCardInfoListener2(JubakoCardActivity a) {
		activity=a;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CardDescriptionActivity.class);
		activity.startActivity(intent);
	}

}
