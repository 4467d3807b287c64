package app.lanvilio.feature;

import android.media.MediaPlayer;

/**
 * MediaPlayer completion listener that re-enables the fragment's buttons once playback finishes.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final HierarchicalStructureFragment activity;

	PlaybackCompletionListener(HierarchicalStructureFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		this.activity.enableButtons();
	}
}
