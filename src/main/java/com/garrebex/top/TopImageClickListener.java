/*
 * Click handler set on the top screen's placeholder image; a tap does nothing.
 */
package com.garrebex.top;

import android.view.View;

class TopImageClickListener implements View.OnClickListener {
	final TopActivity activity;

	TopImageClickListener(TopActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
	}
}
