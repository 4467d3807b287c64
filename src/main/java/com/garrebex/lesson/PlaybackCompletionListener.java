/*
 * When conversation audio finishes, resets the fragment's static MediaPlayer back to idle so it
 * can be prepared again, and re-enables replay on ConversationDetailActivity.
 */
package com.garrebex.lesson;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ConversationDetailFragment owner;
    
    PlaybackCompletionListener(ConversationDetailFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        ConversationDetailFragment.mediaPlayer.reset();
        ConversationDetailActivity.setReplayEnabled(true);
    }
    
}
