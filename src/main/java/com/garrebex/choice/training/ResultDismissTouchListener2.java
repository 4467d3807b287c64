/*
 * Touch handler for a PatternUtiYosoActivity: while resultNGFrameLayout is visible, any touch
 * calls hideResult. It always returns false, so the touch is not consumed and still reaches other
 * handlers.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class ResultDismissTouchListener2 implements View.OnTouchListener {

    final PatternUtiYosoActivity activity;
    
    ResultDismissTouchListener2(PatternUtiYosoActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (activity.findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
            activity.hideResult();
        }
		return false;
	}

}
