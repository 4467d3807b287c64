/*
 * Click handler that asks the given GrammarDetailFragment to play the raw sound resource
 * grammar_01_03_04.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class Grammar0104ClickListener implements View.OnClickListener {
    final GrammarDetailFragment fragment;

    Grammar0104ClickListener(GrammarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.playSound(R.raw.grammar_01_03_04);
    }
}
