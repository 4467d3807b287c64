/*
 * Click handler that asks the given GrammarDetailFragment to play the raw sound resource
 * grammar_01_03_02.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class Grammar0102ClickListener implements View.OnClickListener {
    final GrammarDetailFragment fragment;

    Grammar0102ClickListener(GrammarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.playSound(R.raw.grammar_01_03_02);
    }
}
