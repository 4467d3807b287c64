/*
 * Click handler that calls openVideoUrl on the owning ConversationActivity with true and the
 * position currently stored in GrammarSelectionActivity.selectedPosition.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * Grammarリンククリック.
 */
class ConversationGrammarClick implements View.OnClickListener {
    ConversationGrammarClick(ConversationActivity conversationActivity) {
        owner = conversationActivity;
    }

    final ConversationActivity owner;

    @Override
    public void onClick(View v) {
        owner.openVideoUrl(true, GrammarSelectionActivity.selectedPosition);
    }
}
