package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class GrammarAudio02ClickListener implements View.OnClickListener {
	final GrammarDetailFragment fragment;

	GrammarAudio02ClickListener(GrammarDetailFragment grammardetailfragment) {
		fragment = grammardetailfragment;
	}

	@Override
	public void onClick(View view) {
		// Each click plays the fixed grammar_01_02_02 clip through the fragment's playSound.
		fragment.playSound(R.raw.grammar_01_02_02);
	}
}
