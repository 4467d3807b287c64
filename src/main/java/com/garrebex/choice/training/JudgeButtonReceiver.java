/*
 * Enables or disables the footer judge button from an "isMove" flag carried by a received
 * broadcast.
 */
package com.garrebex.choice.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;

/**
 * 受信した移動状態に応じて、判定ボタンを有効・無効にします
 * <p>
 * 受信した移動状態に応じて、判定ボタンを有効・無効にします
 * </p>
 *
*/
class JudgeButtonReceiver extends BroadcastReceiver {

    /**
     * アクティビティのホルダー
     */
    final BasePatternActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     */
    JudgeButtonReceiver(final BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ImageButtonPlus judgeButton = (ImageButtonPlus) this.activity.findViewById(R.id.button_footer_judge);
        // A missing extra defaults to true, so the button is enabled. The lookup needs the view to
        // be an ImageButtonPlus, or the cast throws.
        judgeButton.setEnabled(intent.getBooleanExtra("isMove", true));
    }

}
