/*
 * Provides a dialog button callback whose click handler has an empty body, so choosing that button
 * runs no extra code.
 */
package com.garrebex.choice.training;

import android.content.DialogInterface;

/**
 * ダイアログのボタン押下時に何もしないリスナーです
 * <p>
 * ダイアログのボタン押下時に何もしないリスナーです
 * </p>
 *
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    /**
     * アクティビティのホルダー
     */
    final BasePatternActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     */
    DialogDismissListener(final BasePatternActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and button id are both ignored.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
    }
}
