/*
 * Click handler that opens LearningActivity with an explicit intent that carries no extras,
 * started from the owning ConversationActivity.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

/**
 * Learningリンククリック.
 */
class ConversationLearningClick implements View.OnClickListener {
    ConversationLearningClick(ConversationActivity conversationActivity) {
        owner = conversationActivity;
    }

    final ConversationActivity owner;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner, LearningActivity.class);
        owner.startActivity(i);
    }
}
