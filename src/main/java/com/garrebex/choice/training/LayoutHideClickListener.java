/*
 * Handles a click by hiding a given layout and then asking the activity to play a voice built from
 * its training's secondary text.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.widget.LinearLayout;

/**
 * レイアウトを非表示にし、現在の項目を再生します
 * <p>
 * レイアウトを非表示にし、現在の項目を再生します
 * </p>
 *
 */
class LayoutHideClickListener
    implements View.OnClickListener
{

    /**
     * アクティビティのホルダー
     */
    final PatternUtiYosoActivity activity;

    /**
     * 非表示にするレイアウト
     */
    final LinearLayout layout;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     * @param layout
     *     非表示にするレイアウト
     */
    LayoutHideClickListener(final PatternUtiYosoActivity activity,
                                          final LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(final View v)
    {
        // GONE also frees the layout's space, unlike INVISIBLE.
        this.layout.setVisibility(View.GONE);
        // The text is read at click time, so it follows whatever training state the activity holds
        // then.
        this.activity.playVoice(this.activity.training.getSecondaryText());
    }

}
