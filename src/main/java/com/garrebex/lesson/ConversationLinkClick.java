/*
 * Click handler that opens LinkActivity. The intent is built with the application context but
 * started through the activity, so no new-task flag is needed.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

/**
 * Linkリンククリック.
 */
class ConversationLinkClick implements View.OnClickListener {
    ConversationLinkClick(ConversationActivity conversationActivity) {
        owner = conversationActivity;
    }

    final ConversationActivity owner;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getApplicationContext(), LinkActivity.class);
        owner.startActivity(intent);
    }
}
