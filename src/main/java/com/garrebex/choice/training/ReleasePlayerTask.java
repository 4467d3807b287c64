/*
 * Runnable that acts only while the listener's activity still has a mediaPlayer. It stops that
 * player, releases the given SoundPool, detaches the player's listeners, releases the player and
 * clears the field; with a null player, the pool is left untouched.
 */
package com.garrebex.choice.training;

import android.media.SoundPool;

class ReleasePlayerTask implements Runnable {
	final BasePatternActivity.SoundLoadListener listener;
	final SoundPool pool;

	ReleasePlayerTask(final BasePatternActivity.SoundLoadListener listener, final SoundPool pool) {
		this.listener = listener;
		this.pool = pool;
	}

	@Override
	public void run() {
		if (listener.activity.mediaPlayer != null) {
			listener.activity.mediaPlayer.stop();
			pool.release();
			listener.activity.mediaPlayer.setOnPreparedListener(null);
			listener.activity.mediaPlayer.setOnCompletionListener(null);
			listener.activity.mediaPlayer.release();
			listener.activity.mediaPlayer = null;
		}
	}
}
