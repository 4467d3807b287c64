/*
 * Plays the fixed raw sound grammar_01_01_02 through the owning GrammarDetailFragment's playSound
 * each time the attached view is clicked.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class GrammarPlay010102Listener implements View.OnClickListener {
    final GrammarDetailFragment owner;
    
    GrammarPlay010102Listener(GrammarDetailFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public void onClick(View v) {
        owner.playSound(R.raw.grammar_01_01_02);
    }
    
}
