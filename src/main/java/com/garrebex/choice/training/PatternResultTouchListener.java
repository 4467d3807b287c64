/*
 * Hides the result display on any touch, but only while the NG result panel is visible.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

/**
 * タッチ時に結果表示を消します
 * <p>
 * タッチ時に結果表示を消します
 * </p>
 *
 */
class PatternResultTouchListener implements View.OnTouchListener {

    /**
     * アクティビティのホルダー
     */
    final PatternUtiYosoActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティのホルダー
     */
    PatternResultTouchListener(final PatternUtiYosoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.activity.findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
            this.activity.hideResult();
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
