/*
 * Records the class picked in the class dialog as the shared current level, which the start button
 * reads, and shows its name on the top screen's class button.
 */
package com.garrebex.top;

import com.garrebex.lesson.ClassSelectDialogFragment;
import com.garrebex.vlj_g_b1.bean.LevelBean;

class LevelSelectedCallback implements
		ClassSelectDialogFragment.LevelSelectListener {
	final SelectLangClickListener levelButton;

	LevelSelectedCallback(SelectLangClickListener b) {
		levelButton = b;
	}
	
	@Override
	public void onLevelSelected(LevelBean levelBean) {
		TopActivity.currentLevel = levelBean;
		levelButton.activity.levelButton.setText(levelBean.level_name);
	}

}
