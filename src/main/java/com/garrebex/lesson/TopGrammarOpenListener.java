/*
 * Picks which grammar screen a click opens. In promo mode it always opens
 * GrammarSelectionActivity. Otherwise it opens GrammarMenuActivity when currentLevel.flag is true,
 * and GrammarSelectionActivity when it is false.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class TopGrammarOpenListener implements View.OnClickListener {
	
	final TopActivity owner;
	
	TopGrammarOpenListener(final TopActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(final View v) {
		
		Intent intent;
		
		if(TopActivity.promo){
			intent = new Intent(owner, GrammarSelectionActivity.class);
		}else{
			if(TopActivity.currentLevel.flag==true){
				intent = new Intent(owner, GrammarMenuActivity.class);
			}else{
				intent = new Intent(owner, GrammarSelectionActivity.class);
			}
		}
		
		owner.startActivity(intent);
	}

}
