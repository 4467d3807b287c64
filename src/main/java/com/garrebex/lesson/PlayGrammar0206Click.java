/*
 * Click handler bound to raw sound grammar_03_02_06, which it hands to playSound on the owning
 * GrammarDetailFragment.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * Grammar音声クリック.
 */
class PlayGrammar0206Click implements View.OnClickListener {
    PlayGrammar0206Click(GrammarDetailFragment grammarDetailFragment) {
        owner = grammarDetailFragment;
    }

    final GrammarDetailFragment owner;

    @Override
    public void onClick(View v) {
        owner.playSound(com.garrebex.vlj.g.lite.R.raw.grammar_03_02_06);
    }
}
