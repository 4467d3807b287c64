/*
 * On each click it creates a new LanguageSelectDialog and registers a TopLanguageSelectedListener
 * that points back to this listener. It then hands the dialog the owner's support fragment manager
 * and the tag "LanguageSelection".
 */
package com.garrebex.lesson;

import android.view.View;

class TopLanguageClickListener implements View.OnClickListener {
	
	final TopActivity owner;
	
	TopLanguageClickListener(final TopActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(final View v) {
		final LanguageSelectDialog d = LanguageSelectDialog.newInstance();
		d.setOnLanguageSelectedListener(new TopLanguageSelectedListener(this));
		d.a(owner.getSupportFragmentManager(), "LanguageSelection");
	}
}
