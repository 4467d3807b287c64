/*
 * Handles a tap on a training page's ask button. It swaps the ask panel for the sound panel,
 * builds fresh SoundPool and MediaPlayer instances on the owning TrainingFragment, and loads the
 * page's voice clip from the assets folder chosen by TopActivity.promo. Playback is asynchronous:
 * the fragment's PreparedListener starts the player once prepareAsync() finishes, and its
 * CompletionListener later restores the answer panel. The wave animations and a local "play_sound"
 * broadcast with isPlaySound true run only once the data source is set; any load failure returns
 * early with the panels already swapped.
 */
package com.garrebex.choice.training;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.util.Logger;
import com.garrebex.top.TopActivity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.view.FrameButtonPlus;

import java.io.IOException;

class AskClickListener implements View.OnClickListener {
	final TrainingFragment f;
	final View askView;
	final View resultView;
	final View parentView;

	AskClickListener(final TrainingFragment f, final View askView,
			final View resultView, final View parentView) {
		this.f = f;
		this.askView = askView;
		this.resultView = resultView;
		this.parentView = parentView;
	}

	@Override
	public void onClick(View v) {
		// The panels change before any loading, so every early return below still leaves the sound
		// panel showing and both other panels hidden.
		askView.setVisibility(View.INVISIBLE);
		resultView.setVisibility(View.VISIBLE);
		parentView.setVisibility(View.INVISIBLE);
		FrameButtonPlus stop = (FrameButtonPlus) resultView
				.findViewById(R.id.btn_answer_dialog_voice_cancel);
		// StopClickListener is an inner class of the fragment, so it is bound to this fragment
		// instance through f.new.
		stop.setOnClickListener(f.new StopClickListener());

		// New players are created on every click and stored on the fragment, where onDestroy() releases
		// them.
		f.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		f.soundPool.setOnLoadCompleteListener(f.new LoadCompleteListener());
		f.voicePlayer = new MediaPlayer();
		f.voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		f.voicePlayer.setOnPreparedListener(f.new PreparedListener());
		f.voicePlayer.setOnCompletionListener(f.new CompletionListener());

		// A null name returns after the players exist but before any data source is set, so
		// prepareAsync() is never called and nothing plays.
		if (f.voiceFileName == null) {
			Logger.logVerbose("voice filename is null.");
			return;
		}
		AssetFileDescriptor fd = null;

		try {
			if (TopActivity.promo) {
				fd = f.getActivity().getAssets()
						.openFd("sounds/training_promotion/" + f.voiceFileName);
			} else {
				fd = f.getActivity().getAssets()
						.openFd("sounds/training/" + f.voiceFileName);
			}
			if (fd == null) {
				Logger.logVerbose("fd is null. name = " + f.voiceFileName);
				return;
			}
			f.voicePlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			Logger.logDebug("voice filename = " + f.voiceFileName);
		} catch (IllegalArgumentException cause) {
			Logger.logErrorWithCause("failed load voice file. file = "
					+ f.voiceFileName, cause);
			return;
		} catch (IllegalStateException cause) {
			Logger.logErrorWithCause("failed load voice file. file = "
					+ f.voiceFileName, cause);
			return;
		} catch (IOException cause) {
			Logger.logErrorWithCause("failed load voice file. file = "
					+ f.voiceFileName, cause);
			return;
		} finally {
			try {
				if (fd != null) {
					fd.close();
				}
			} catch (IOException cause) {
				Logger.logErrorWithCause("failed load voice file. file = "
						+ f.voiceFileName, cause);
				return;
			}
		}
		// The fragment's PreparedListener starts playback when preparation ends. Its
		// CompletionListener then clears the two wave animations stored below and calls
		// showCorrectResult().
		f.voicePlayer.prepareAsync();
		// The wave views are stored on the fragment so that CompletionListener and
		// StopClickListener can clear their animations later.
		f.waveView1 = resultView.findViewById(R.id.img_answer_dialog_wave1);
		f.waveView2 = resultView.findViewById(R.id.img_answer_dialog_wave2);
		Animation waveAnim1 = AnimationUtils.loadAnimation(f.getActivity(),
				R.anim.training_dialog_wave);
		Animation waveAnim2 = AnimationUtils.loadAnimation(f.getActivity(),
				R.anim.training_dialog_wave_right);
		f.waveView1.startAnimation(waveAnim1);
		f.waveView2.startAnimation(waveAnim2);

		// Announces that sound has started. showCorrectResult(), resetResultViews() and
		// StopClickListener send the matching "play_sound" broadcast with false.
		Intent msgIntent = new Intent("play_sound");
		msgIntent.putExtra("isPlaySound", true);
		LocalBroadcastManager.getInstance(f.getActivity()).sendBroadcast(msgIntent);
	}
}
