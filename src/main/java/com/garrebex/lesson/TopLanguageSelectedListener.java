/*
 * When a language is chosen, it updates the TopActivity's language name and title texts, reaching
 * the activity through the click listener's owner. It does this only while the activity is still
 * alive.
 */
package com.garrebex.lesson;

import com.garrebex.vlj_g_b1.bean.LanguageBean;

class TopLanguageSelectedListener implements LanguageSelectDialog.OnLanguageSelectedListener {

	final TopLanguageClickListener owner;
	
	TopLanguageSelectedListener(final TopLanguageClickListener tlcl) {
		owner = tlcl;
	}
	
	@Override
	public void onLanguageSelected(LanguageBean bean) {
		// The check skips the update when the activity is no longer alive, for example when the
		// choice arrives after it has closed.
		if(owner.owner.isAlive()){
			owner.owner.languageName.setText(bean.displayName);
			owner.owner.languageTitle.setText(owner.owner.getLocalizedText("40"));
		}		
	}

}
