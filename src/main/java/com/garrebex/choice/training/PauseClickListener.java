/*
 * Pauses voice playback if it is prepared and exists, then swaps the pause button for an enabled
 * replay button found in the activity.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.widget.ImageButton;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.ImageButtonPlus;

class PauseClickListener implements View.OnClickListener {

	final PatternNormalActivity activity;
	
	final ImageButtonPlus button;
	
	PauseClickListener(PatternNormalActivity activity, ImageButtonPlus button) {
		
		this.activity = activity;
		
		this.button = button;
	
	}

	@Override
	public void onClick(View v) {

		// Both the prepared flag and a non-null player are required; otherwise the click does
		// nothing.
		if (activity.isVoicePrepared && null != activity.voicePlayer) {
			
			activity.voicePlayer.pause();
			
			button.setVisibility(View.INVISIBLE);
			
			ImageButton replayButton = (ImageButtonPlus)activity.findViewById(R.id.replayImageView);
			
			replayButton.setVisibility(View.VISIBLE);
			
			replayButton.setEnabled(true);
		
		}
		
	}

}
