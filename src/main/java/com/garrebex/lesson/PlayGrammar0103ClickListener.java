/*
 * Plays the grammar_01_03_01 sound through the fragment's player on click; GrammarDetailFragment
 * binds it to buttonA1 for position 0, page 2.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class PlayGrammar0103ClickListener implements View.OnClickListener {

    final GrammarDetailFragment fragment;

    PlayGrammar0103ClickListener(GrammarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.playSound(R.raw.grammar_01_03_01);
    }
}
