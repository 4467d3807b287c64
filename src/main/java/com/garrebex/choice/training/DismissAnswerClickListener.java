/*
 * When clicked, hides the given layout and then asks the activity to play the question sound of
 * the bound choice, the same steps as the confirm listener.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.widget.LinearLayout;

import com.garrebex.vlj_g_b1.training.database.TrainingNormal;

class DismissAnswerClickListener implements View.OnClickListener {
	
	final PatternNormalActivity activity;
	
	final LinearLayout layout;
	
	final TrainingNormal choice;

	DismissAnswerClickListener(PatternNormalActivity activity, LinearLayout layout, TrainingNormal choice) {
		
		this.activity = activity;
		
		this.layout = layout;
		
		this.choice = choice;
	
	}
	
	@Override
	public void onClick(View v) {

		layout.setVisibility(View.GONE);
		
		activity.playVoice(choice.getQuestionSoundFile());
		
	}
	
}
