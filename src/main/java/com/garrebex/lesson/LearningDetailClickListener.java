package com.garrebex.lesson;

import android.view.View;

class LearningDetailClickListener implements android.view.View.OnClickListener {

	final GrammarDetailFragment parent;

    LearningDetailClickListener(GrammarDetailFragment fragment) {
        parent = fragment;
    }

    /**
     * Always moves LearningDetailActivity's static pager one page back (17 is View.FOCUS_LEFT).
     */
    public void onClick(View view) {
        LearningDetailActivity.pager.arrowScroll(View.FOCUS_LEFT);
    }
}
