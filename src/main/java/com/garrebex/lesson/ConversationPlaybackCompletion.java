/*
 * Chains the second voice of a conversation. When the first clip ends, mikeText goes back to
 * normal weight, yamadaText turns bold, and a new player for nextAudioResId starts with
 * ConversationClipCompletion attached.
 */
package com.garrebex.lesson;

import android.graphics.Typeface;
import android.media.MediaPlayer;

/**
 * 会話再生終了.
 */
class ConversationPlaybackCompletion implements MediaPlayer.OnCompletionListener {
    ConversationPlaybackCompletion(ConversationActivity conversationActivity) {
        owner = conversationActivity;
    }

    final ConversationActivity owner;

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        owner.mikeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        owner.yamadaText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // The finished player is released before owner.mediaPlayer is overwritten, so its
        // resources are freed while a reference to it still exists.
        owner.mediaPlayer.release();
        owner.mediaPlayer = MediaPlayer.create(owner.getApplicationContext(), owner.nextAudioResId);
        owner.mediaPlayer.setOnCompletionListener(new ConversationClipCompletion(this));
        owner.mediaPlayer.start();
    }
}
