/*
 * This click listener makes its GrammarDetailFragment play the grammar_02_01_04 sound resource.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

/**
 * リスナークラス。
 *
 */
class GrammarAudio0204Listener implements View.OnClickListener {
	/** Fragment. */
	final GrammarDetailFragment fragment;

	GrammarAudio0204Listener(GrammarDetailFragment fr) {
		fragment = fr;
	}

	@Override
	public void onClick(View v) {
		fragment.playSound(R.raw.grammar_02_01_04);
	}
}
