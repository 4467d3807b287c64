/*
 * Broadcast receiver that sets whether the four footer buttons of PatternTrainingActivity (prev,
 * next, undo and judge) accept clicks, based on the isStop extra.
 */
package com.garrebex.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

/**
 * パターンクリック可能.
 */
class PatternClickableReceiver extends BroadcastReceiver {
    PatternClickableReceiver(PatternTrainingActivity patternTrainingActivity) {
        super();
        owner = patternTrainingActivity;
    }

    final PatternTrainingActivity owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing isStop extra counts as true, so such a broadcast makes all four buttons
        // unclickable, while false makes them clickable again. setClickable leaves the enabled
        // state, and so the buttons' look, unchanged.
        boolean isStop = intent.getBooleanExtra("isStop", true);
        ImageView next = (ImageView) owner.findViewById(R.id.button_footer_next);
        ImageView reset = (ImageView) owner.findViewById(R.id.button_footer_undo);
        ImageView judge = (ImageView) owner.findViewById(R.id.button_footer_judge);
        ImageView prev = (ImageView) owner.findViewById(R.id.button_footer_prev);
        prev.setClickable(isStop == true ? false : true);
        next.setClickable(isStop == true ? false : true);
        reset.setClickable(isStop == true ? false : true);
        judge.setClickable(isStop == true ? false : true);
    }
}
