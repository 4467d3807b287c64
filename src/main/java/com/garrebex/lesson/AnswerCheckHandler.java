/*
 * When a message arrives, compares the tapped sequence recorded in the activity with a fixed digit
 * string and, on a match outside promo mode, opens the authentication dialog.
 */
package com.garrebex.lesson;

import android.os.Handler;
import android.os.Message;

import app.util.Logger;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.top.TopActivity;

class AnswerCheckHandler extends Handler {

	final TopActivity activity;

    AnswerCheckHandler(TopActivity topactivity) {
        activity = topactivity;
    }

    public void handleMessage(Message message) {
    	
    	// 入力された順序が一致すれば認証ダイアログを表示
        Logger.logDebug("answer : 2131165622213116571821311656212131165717 builder.toString() : "
        		+ activity.secretSequence.toString());
        if ("2131165622213116571821311656212131165717".equals(activity.secretSequence.toString())
        		&& !TopActivity.promo) {
            activity.showAuthDialog(true, activity.getString(R.string.mid_20000013), false);
        }
        // Both fields are cleared on every message, match or not, so the next attempt starts from
        // scratch.
        activity.secretThread = null;
        activity.secretSequence = null;
    }
}
