/*
 * Follows paging of the static conversation pager. When a scroll settles, the current item is
 * recorded as startPage, and each page selection turns replay off and refreshes the adapter.
 */
package com.garrebex.lesson;

import android.support.v4.view.ViewPager;

class ConversationDetailPageListener implements ViewPager.OnPageChangeListener {
    ConversationDetailPageListener(ConversationDetailActivity conversationDetailActivity) {
        owner = conversationDetailActivity;
    }

    final ConversationDetailActivity owner;

    public void onPageScrollStateChanged(int i) {
        // State 2 is ViewPager.SCROLL_STATE_SETTLING, so startPage is taken while the pager moves
        // toward its final page.
        if (i == 2) {
            ConversationDetailActivity.startPage = ConversationDetailActivity.pager.getCurrentItem();
        }
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        // The same two steps as ConversationDetailResetClick: first disable replay, then call
        // notifyDataSetChanged on the adapter.
        ConversationDetailActivity.setReplayEnabled(false);
        ConversationDetailActivity.pager.getAdapter().notifyDataSetChanged();
    }
}
