/*
 * A click plays one fixed raw sound clip through the fragment's playSound method.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class GrammarPlayListener2 implements View.OnClickListener {
    final GrammarDetailFragment grammarActivity;

    GrammarPlayListener2(GrammarDetailFragment grammarActivity) {
        this.grammarActivity = grammarActivity;
    }

    public void onClick(View v) {
        this.grammarActivity.playSound(R.raw.grammar_02_03_03);
    }
}
