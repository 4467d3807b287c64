/*
 * This click listener opens EzoeshikiMenuActivity, starting it from the TopActivity it was built
 * with.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;
import com.garrebex.top.TopActivity;

class EzoeshikiMenuOpenListener implements View.OnClickListener {
	
	final TopActivity owner;
	
	EzoeshikiMenuOpenListener(final TopActivity tA) {
		owner = tA;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(owner, EzoeshikiMenuActivity.class);
		owner.startActivity(intent);
	}

}
