/*
 * Starts the activity's movie player and hides the play button that was clicked.
 */
package com.garrebex.choice.training;

import android.view.View;

import com.garrebex.vlj_common.view.ImageButtonPlus;

class PlayClickListener implements View.OnClickListener {

	final PatternNormalActivity							activity;

	final ImageButtonPlus								playButton;

	PlayClickListener(PatternNormalActivity activity, ImageButtonPlus playButton) {

		this.activity = activity;

		this.playButton = playButton;

	}

	@Override
	public void onClick(View arg0) {

		activity.moviePlayer.start();

		playButton.setVisibility(View.GONE);
	}

}
