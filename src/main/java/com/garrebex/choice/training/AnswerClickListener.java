/*
 * Hides and disables the clicked answer button so it cannot be pressed twice, then asks the
 * activity to play the question sound of the choice bound to this listener.
 */
package com.garrebex.choice.training;

import android.view.View;

import com.garrebex.vlj_g_b1.training.database.TrainingNormal;
import com.garrebex.vlj_common.view.ImageButtonPlus;

class AnswerClickListener implements View.OnClickListener {

	final PatternNormalActivity activity;

	final ImageButtonPlus button;

	final TrainingNormal choice;

	AnswerClickListener(PatternNormalActivity activity, ImageButtonPlus button, TrainingNormal choice) {

		this.activity = activity;

		this.button = button;

		this.choice = choice;

	}

	@Override
	public void onClick(View arg0) {

		button.setVisibility(View.GONE);

		button.setEnabled(false);

		activity.playVoice(choice.getQuestionSoundFile());

	}

}
