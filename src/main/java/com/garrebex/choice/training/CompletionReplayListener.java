/*
 * When playback completes, rewinds the player to the start and shows the button again so the sound
 * can be replayed.
 */
package com.garrebex.choice.training;

import android.media.MediaPlayer;
import android.view.View;

import com.garrebex.vlj_common.view.ImageButtonPlus;

class CompletionReplayListener implements MediaPlayer.OnCompletionListener {

	final PatternNormalActivity activity;
	
	final ImageButtonPlus button;
	
	CompletionReplayListener(PatternNormalActivity activity, ImageButtonPlus button) {
		
		this.activity = activity;
		
		this.button = button;
	
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		mp.seekTo(0);
		
		button.setVisibility(View.VISIBLE);
		
	}

}
