/*
 * Click handler that starts the conversation audio by calling playTalkAudio on the owning
 * ConversationActivity.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * 会話ダイアログクリック.
 */
class ConversationDialogClick implements View.OnClickListener {
    ConversationDialogClick(ConversationActivity conversationActivity) {
        owner = conversationActivity;
    }

    final ConversationActivity owner;

    @Override
    public void onClick(View v) {
        owner.playTalkAudio();
    }
}
