/*
 * Binds the activity's movie player to the surface when it is created, and releases and clears the
 * player when the surface is destroyed.
 */
package com.garrebex.choice.training;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
	
	final PatternNormalActivity activity;
	
	VideoSurfaceCallback(PatternNormalActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

		// none
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		activity.moviePlayer.setDisplay(holder);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		if (null != activity.moviePlayer) {
			
			activity.moviePlayer.release();
			
			// Clearing the field lets other code see that the player is gone, which is why the
			// null check above matters.
			activity.moviePlayer = null;
			
		}
		
	}

}
