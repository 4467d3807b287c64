/*
 * Plays the grammar_01_02_04 sound through the fragment's player on click; GrammarDetailFragment
 * binds it to buttonA5 for position 0, page 1.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class PlaySceneClickListener implements View.OnClickListener {

    final GrammarDetailFragment fragment;

    PlaySceneClickListener(GrammarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.playSound(R.raw.grammar_01_02_04);
    }
}
