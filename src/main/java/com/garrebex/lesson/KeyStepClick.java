/*
 * Click handler that stops playback, then moves the static conversation pager one page: left when
 * the fragment's side is nonzero, right when side is zero.
 */
package com.garrebex.lesson;

import android.view.View;

class KeyStepClick implements android.view.View.OnClickListener {
    KeyStepClick(ConversationDetailFragment conversationDetailFragment) {
        owner = conversationDetailFragment;
    }

    final ConversationDetailFragment owner;

    public void onClick(View view) {
        ConversationDetailFragment.stopPlayback();
        ConversationDetailActivity.pager.arrowScroll(owner.side != 0 ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
    }
}
