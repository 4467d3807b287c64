/*
 * Closes the conversation detail screen. It sets the static forceStop flag on
 * ConversationDetailFragment before finishing the activity, so code reading that flag sees the
 * stop request.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * 会話詳細閉じるクリック.
 */
class ConversationDetailCloseClick implements android.view.View.OnClickListener {
    ConversationDetailCloseClick(ConversationDetailActivity conversationDetailActivity) {
        owner = conversationDetailActivity;
    }

    final ConversationDetailActivity owner;

    @Override
    public void onClick(View v) {
        ConversationDetailFragment.forceStop = true;
        owner.finish();
    }
}
