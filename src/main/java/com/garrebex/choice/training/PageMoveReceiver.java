/*
 * Receives the fragment's "reset" + pageIndex broadcast and calls onAnswered(true) only when the
 * intent's page extra equals that pageIndex; a missing extra counts as page 0.
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PageMoveReceiver extends BroadcastReceiver {
	final TrainingFragment f;

	PageMoveReceiver(final TrainingFragment f) {
		this.f = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int page = intent.getIntExtra("page", 0);

		if (f.pageIndex == page) {
			f.onAnswered(true);
		}
	}
}
