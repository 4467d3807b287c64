/*
 * Handles a click by disabling a given button and then playing the activity's training secondary
 * text as voice.
 */
package com.garrebex.choice.training;

import android.view.View;

import com.garrebex.vlj_common.view.ImageButtonPlus;

/**
 * 押されたボタンを無効にし、現在の項目を再生します
 * <p>
 * 押されたボタンを無効にし、現在の項目を再生します
 * </p>
 *
 */
class NextClickListener2
    implements View.OnClickListener
{

    /**
     * アクティビティのホルダー
     */
    final PatternUtiYosoActivity activity;

    /**
     * ボタン
     */
    final ImageButtonPlus button;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     * @param button
     *     ボタン
     */
    NextClickListener2(final PatternUtiYosoActivity activity, final ImageButtonPlus button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(final View v)
    {
        // A disabled button gets no more clicks, so repeated taps cannot start playback again
        // until other code re-enables it.
        this.button.setEnabled(false);
        this.activity.playVoice(this.activity.training.getSecondaryText());
    }

}
