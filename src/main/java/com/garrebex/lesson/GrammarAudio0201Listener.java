/*
 * This click listener makes its GrammarDetailFragment play the grammar_02_01_01 sound resource.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

/**
 * 再生ボタンのリスナークラス.
 *
 */
class GrammarAudio0201Listener implements View.OnClickListener {
	
	/** GrammarDetailFragment. */
	final GrammarDetailFragment fragment;

	GrammarAudio0201Listener(GrammarDetailFragment fr) {
		fragment = fr;
	}

	@Override
	public void onClick(View v) {
		fragment.playSound(R.raw.grammar_02_01_01);
	}
}
