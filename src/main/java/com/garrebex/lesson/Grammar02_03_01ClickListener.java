/*
 * Plays the raw sound resource grammar_02_03_01 through the lesson fragment's playSound on every
 * click of the view it is attached to.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class Grammar02_03_01ClickListener implements android.view.View.OnClickListener {
    final GrammarDetailFragment lesson;

    Grammar02_03_01ClickListener(GrammarDetailFragment lesson) {
        this.lesson = lesson;
    }

    @Override
    public void onClick(View v) {
        lesson.playSound(R.raw.grammar_02_03_01);
    }
}
