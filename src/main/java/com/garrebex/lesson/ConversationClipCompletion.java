/*
 * Ends the second clip of the conversation chain: returns yamadaText to normal weight and resets
 * the shared media player, reaching the activity through the listener that created it.
 */
package com.garrebex.lesson;

import android.graphics.Typeface;
import android.media.MediaPlayer;

/**
 * 会話終了.
 */
class ConversationClipCompletion implements MediaPlayer.OnCompletionListener {
    ConversationClipCompletion(ConversationPlaybackCompletion conversationPlaybackCompletion) {
        owner = conversationPlaybackCompletion;
    }

    final ConversationPlaybackCompletion owner;

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        owner.owner.yamadaText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        owner.owner.mediaPlayer.reset();
    }
}
