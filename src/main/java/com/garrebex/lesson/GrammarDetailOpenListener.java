/*
 * A click moves the detail pager one page to the right, using the pager held statically by
 * LearningDetailActivity, which must already be set.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * クリック時にページャーを操作するハンドラ
 */
class GrammarDetailOpenListener implements View.OnClickListener {
    final GrammarDetailFragment grammarActivity;

    GrammarDetailOpenListener(GrammarDetailFragment grammarActivity) {
        this.grammarActivity = grammarActivity;
    }

    @Override
    public void onClick(View v) {
        LearningDetailActivity.pager.arrowScroll(View.FOCUS_RIGHT);
    }
}
