package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class GrammarAudio01ClickListener implements View.OnClickListener {
	final GrammarDetailFragment fragment;

	GrammarAudio01ClickListener(GrammarDetailFragment grammardetailfragment) {
		fragment = grammardetailfragment;
	}

	@Override
	public void onClick(View view) {
		// Each click plays the fixed grammar_01_02_01 clip through the fragment's playSound.
		fragment.playSound(R.raw.grammar_01_02_01);
	}
}
