/*
 * Plays the raw sound resource grammar_02_02_05 through the lesson fragment's playSound each time
 * the view it is attached to is clicked.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class Grammar02_02_05ClickListener implements android.view.View.OnClickListener {
	final GrammarDetailFragment lesson;

	Grammar02_02_05ClickListener(GrammarDetailFragment lesson) {
		this.lesson = lesson;
	}

	@Override
	public void onClick(View v) {
		lesson.playSound(R.raw.grammar_02_02_05);
	}
}
