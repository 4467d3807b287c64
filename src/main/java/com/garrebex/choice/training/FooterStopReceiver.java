/*
 * Switches whether the four footer buttons accept clicks, based on a stop flag in a received
 * broadcast. It changes only clickability. The enabled state set by other receivers is left as it
 * is.
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.garrebex.vlj.g.lite.R;

/**
 * 停止状態に応じて下部ボタンの操作可否を切り替えます
 * <p>
 * 停止状態に応じて下部ボタンの操作可否を切り替えます
 * </p>
 *
 */
class FooterStopReceiver extends BroadcastReceiver {

    /**
     * アクティビティのホルダー
     */
    final BasePatternActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     */
    FooterStopReceiver(final BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing extra defaults to true, so a bare broadcast makes every footer button
        // non-clickable.
        boolean isStop = intent.getBooleanExtra("isStop", true);

        ImageView next_button = (ImageView) this.activity.findViewById(R.id.button_footer_next);
        ImageView undo_button = (ImageView) this.activity.findViewById(R.id.button_footer_undo);
        ImageView judge_button = (ImageView) this.activity.findViewById(R.id.button_footer_judge);
        ImageView prev_button = (ImageView) this.activity.findViewById(R.id.button_footer_prev);

        // Each button follows the same rule: isStop true gives non-clickable, and false gives
        // clickable.
        prev_button.setClickable(isStop ? false : true);
        next_button.setClickable(isStop ? false : true);
        undo_button.setClickable(isStop ? false : true);
        judge_button.setClickable(isStop ? false : true);
    }

}
