/*
 * Broadcast receiver that disables the footer buttons of PatternTrainingActivity while a sound
 * plays and restores them afterward. Between the two broadcasts, the prev and next states are kept
 * in the activity's nextEnabled and previousEnabled fields.
 */
package com.garrebex.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

/**
 * パターンフッター状態.
 */
class PatternFooterStateReceiver extends BroadcastReceiver {
    PatternFooterStateReceiver(PatternTrainingActivity patternTrainingActivity) {
        super();
        owner = patternTrainingActivity;
    }

    final PatternTrainingActivity owner;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing isPlaySound extra counts as false, which restores the saved arrow states.
        boolean isPlaySound = intent.getBooleanExtra("isPlaySound", false);
        ImageView next = (ImageView) owner.findViewById(R.id.button_footer_next);
        ImageView reset = (ImageView) owner.findViewById(R.id.button_footer_undo);
        ImageView judge = (ImageView) owner.findViewById(R.id.button_footer_judge);
        ImageView prev = (ImageView) owner.findViewById(R.id.button_footer_prev);
        if(isPlaySound){
            // The current states are saved before disabling, so an arrow that was already off on
            // this page stays off after playback.
            owner.nextEnabled = next.isEnabled();
            owner.previousEnabled = prev.isEnabled();
            next.setEnabled(false);
            prev.setEnabled(false);
        }else{
            next.setEnabled(owner.nextEnabled);
            prev.setEnabled(owner.previousEnabled);
        }
        // Undo and judge have no saved state: they turn off while sound plays and turn back on
        // when it stops.
        reset.setEnabled(isPlaySound == true ? false : true);
        judge.setEnabled(isPlaySound == true ? false : true);
    }
}
