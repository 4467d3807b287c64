/*
 * On a MediaPlayer error, hides both the video frame and its controls layout so no broken video
 * area stays on screen.
 */
package com.garrebex.choice.training;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final PatternNormalActivity							activity;
	
	final FrameLayout									videoFrame;
	
	final LinearLayout									controlsLayout;

	
	VideoErrorListener(PatternNormalActivity activity, FrameLayout videoFrame, LinearLayout controlsLayout) {
		
		this.activity = activity;
		
		this.videoFrame = videoFrame;
		
		this.controlsLayout = controlsLayout;

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		videoFrame.setVisibility(View.GONE);
		controlsLayout.setVisibility(View.GONE);
	
		// Returning false reports the error as not handled, so MediaPlayer also goes on to call
		// its OnCompletionListener.
		return false; // true でエラーを抑止
		
	}

}
