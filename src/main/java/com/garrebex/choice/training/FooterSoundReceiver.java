/*
 * Keeps the footer buttons in step with sound playback by reacting to a broadcast that carries an
 * "isPlaySound" flag. It looks up the activity's footer buttons and result frame on each
 * broadcast, then sets the enabled state of each button.
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.util.Logger;

import com.garrebex.vlj.g.lite.R;

/**
 * 音声の再生状態に応じて下部ボタンの有効・無効を切り替えます
 * <p>
 * 再生中は下部ボタンを無効にし、再生していないときは元の状態に戻します
 * </p>
 *
 */
class FooterSoundReceiver extends BroadcastReceiver {

    /**
     * アクティビティのホルダー
     */
    final BasePatternActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     */
    FooterSoundReceiver(final BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast without the extra counts as not playing.
        boolean isPlaySound = intent.getBooleanExtra("isPlaySound", false);
        ImageView next_button = (ImageView) this.activity.findViewById(R.id.button_footer_next);
        ImageView undo_button = (ImageView) this.activity.findViewById(R.id.button_footer_undo);
        ImageView judge_button = (ImageView) this.activity.findViewById(R.id.button_footer_judge);
        ImageView prev_button = (ImageView) this.activity.findViewById(R.id.button_footer_prev);
        View resFrame = this.activity.findViewById(R.id.resultFrameLayout);
        if (isPlaySound) {
            next_button.setEnabled(false);
            prev_button.setEnabled(false);
        } else {
            // Restores from the activity's nextEnabled and prevEnabled flags rather than forcing
            // true, so a button that was off before playback stays off.
            next_button.setEnabled(this.activity.nextEnabled);
            prev_button.setEnabled(this.activity.prevEnabled);
        }
        undo_button.setEnabled(!isPlaySound ? true : false);
        // The judge button stays disabled while the result frame is showing, whatever the sound
        // state. For example, isPlaySound false with the result visible leaves undo enabled but
        // judge disabled.
        if (resFrame.getVisibility() == View.VISIBLE) {
            judge_button.setEnabled(false);
        } else {
            judge_button.setEnabled(!isPlaySound ? true : false);
        }
        Logger.logDebug("isPlaySound : " + isPlaySound);
    }

}
