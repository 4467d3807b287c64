/*
 * Enables the given button once the MediaPlayer reports that it is prepared, so the button cannot
 * be used before playback is possible.
 */
package com.garrebex.choice.training;

import android.media.MediaPlayer;

import com.garrebex.vlj_common.view.ImageButtonPlus;

class PreparedEnableListener implements MediaPlayer.OnPreparedListener {
	
	final PatternNormalActivity activity;
	
	final ImageButtonPlus button;
	
	PreparedEnableListener(PatternNormalActivity activity, ImageButtonPlus button) {
		
		this.activity = activity;
		
		this.button = button;
	
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		button.setEnabled(true);
		
	}
	
}
