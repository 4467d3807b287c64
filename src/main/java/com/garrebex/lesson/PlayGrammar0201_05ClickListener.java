/*
 * Plays the raw audio resource grammar_02_01_05 through the owning fragment's playSound whenever
 * the view it is attached to is clicked.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class PlayGrammar0201_05ClickListener implements android.view.View.OnClickListener {

	final GrammarDetailFragment owner;

    PlayGrammar0201_05ClickListener(GrammarDetailFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        owner.playSound(R.raw.grammar_02_01_05);
    }
}
