/*
 * Resets the fragment's choices when the question is touched while the NG result frame is visible.
 * It always returns false so the touch still reaches other handlers.
 */
package com.garrebex.choice.training;

import android.view.MotionEvent;
import android.view.View;

import com.garrebex.vlj.g.lite.R;

class QuestionTouchListener implements View.OnTouchListener {
	
	final PatternNormalFragment owner;
	
	QuestionTouchListener(PatternNormalFragment owner) {
		
		super();
		
		this.owner = owner;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (owner.getView().findViewById(R.id.resultNGFrameLayout).getVisibility() == View.VISIBLE) {
			
			owner.resetChoices();
			
		}
		
		return false; // イベントを渡す
		
	}
	
}
