/*
 * Broadcast receiver that enables or disables the judge button from the isMove extra. It records
 * that value per page in checkedPages, which PatternPageChangeListener reads back when the page is
 * selected again.
 */
package com.garrebex.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;

import app.util.Logger;

class PatternJudgeReceiver extends BroadcastReceiver {
    PatternJudgeReceiver(PatternTrainingActivity patternTrainingActivity) {
        super();
        owner = patternTrainingActivity;
    }

    final PatternTrainingActivity owner;

    public void onReceive(Context context, Intent intent) {
        ImageButton judgeButton = (ImageButtonPlus) owner.findViewById(R.id.button_footer_judge);
        // Missing extras default to enabled and to page 0.
        boolean isMove = intent.getBooleanExtra("isMove", true);
        int page = intent.getIntExtra("page", 0);
        Logger.logDebug("isMove : " + isMove);
        judgeButton.setEnabled(isMove);
        // Storing the value per page lets the judge state survive paging away and back.
        owner.checkedPages.put(page, isMove);
    }
}
