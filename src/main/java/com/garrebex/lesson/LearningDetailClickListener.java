package com.garrebex.lesson;

import android.view.View;

class LearningDetailClickListener implements android.view.View.OnClickListener {

	final GrammarDetailFragment parent;

    LearningDetailClickListener(GrammarDetailFragment fragment) {
        parent = fragment;
    }

    /**
     * Always moves LearningDetailActivity's static pager to page 17.
     */
    public void onClick(View view) {
        LearningDetailActivity.pager.moveToPage(17);
    }
}
