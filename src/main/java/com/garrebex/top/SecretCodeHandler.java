/*
 * Handles the message that ends a hidden tap sequence. If the view ids collected by
 * TopActivity.secret match the expected sequence, it hides the top screen's placeholder image and
 * opens the auth dialog. In every case it resets the sequence.
 */
package com.garrebex.top;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;

class SecretCodeHandler extends Handler {
	final TopActivity activity;

	SecretCodeHandler(TopActivity a) {
		activity =a;
	}

	@Override
	public void handleMessage(Message msg) {
		String answer = "2131165622213116571821311656212131165717";
		Logger.logDebug("secret code checked");
		if (answer.equals(activity.secretBuilder.toString())) {
			activity.logoView = (ImageView) activity.findViewById(R.id.topImgDummy);
			activity.logoView.setVisibility(View.GONE);
			activity.showAuthDialog(
					true, activity.getString(R.string.mid_20000013), false);
		}
        // Clearing both lets the next tap in TopActivity.secret start a new thread and a fresh
        // sequence.
        activity.secretThread = null;
        activity.secretBuilder = null;
	}
}
