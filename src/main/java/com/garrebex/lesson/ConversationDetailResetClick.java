/*
 * Click handler that turns replay off on ConversationDetailActivity and asks the static pager's
 * adapter to refresh its pages.
 */
package com.garrebex.lesson;

import android.view.View;

class ConversationDetailResetClick implements android.view.View.OnClickListener {
    ConversationDetailResetClick(ConversationDetailActivity conversationDetailActivity) {
        owner = conversationDetailActivity;
    }

    final ConversationDetailActivity owner;

    public void onClick(View view) {
        // Keep these steps in the same order as in ConversationDetailPageListener.onPageSelected.
        ConversationDetailActivity.setReplayEnabled(false);
        ConversationDetailActivity.pager.getAdapter().notifyDataSetChanged();
    }
}
