/*
 * Touch handler for LessonQuestionFragment: a touch while the incorrect-result panel is visible
 * resets the result views. It always returns false, so the touch is never consumed here.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultTouchListener implements View.OnTouchListener {

	final LessonQuestionFragment parent;

	ResultTouchListener(LessonQuestionFragment parent) {
		this.parent = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (parent.getView().findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
			// 不正解表示中に触れられた場合は結果表示を閉じる。
			parent.resetResultViews();
			return false;
		}
		return false;
	}

}
