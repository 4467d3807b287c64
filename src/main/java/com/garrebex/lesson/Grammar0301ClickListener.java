/*
 * Plays the bundled raw clip grammar_03_01_01 through the grammar detail fragment's playSound each
 * time the attached view is clicked.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class Grammar0301ClickListener implements View.OnClickListener {
    final GrammarDetailFragment fragment;

    Grammar0301ClickListener(GrammarDetailFragment grammarDetailFragment) {
        this.fragment = grammarDetailFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.playSound(R.raw.grammar_03_01_01);
    }
}
