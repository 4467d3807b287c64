/*
 * Click handler that has its grammar detail fragment play one fixed raw sound clip on every tap.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class GrammarPlayListener implements View.OnClickListener {

	final GrammarDetailFragment fragment;

	GrammarPlayListener(GrammarDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.playSound(R.raw.grammar_02_02_03);
	}
}
