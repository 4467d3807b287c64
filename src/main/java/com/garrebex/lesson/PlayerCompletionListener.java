/*
 * When the learning detail activity's media player finishes a clip, resets that player to its idle
 * state and clears GrammarDetailFragment's shared voicePlaying flag.
 */
package com.garrebex.lesson;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final LearningDetailActivity activity;

    PlayerCompletionListener(LearningDetailActivity learningDetailActivity) {
        this.activity = learningDetailActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.mediaPlayer.reset();
        GrammarDetailFragment.voicePlaying = false;
    }
}
