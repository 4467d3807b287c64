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
class ResultFrameTouchListener2
    implements View.OnTouchListener
{

    /**
     * フラグメント
     */
    final TrainingUtiYosoFragment fragment;

    /**
     * コンストラクタ
     *
     * @param fragment フラグメント
     */
    ResultFrameTouchListener2(final TrainingUtiYosoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // The fragment must have its view; its own panel is looked up, not the first page's.
        if (fragment.getView().findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
            fragment.resetResultViews();
        }
        // Returning false lets the touched view process the event as usual.
        return false;
    }

}
