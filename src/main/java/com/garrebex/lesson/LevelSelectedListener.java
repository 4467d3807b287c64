/*
 * Stores the chosen level in the static TopActivity.currentLevel, shared by every reader of that
 * field, and shows its name in the activity's level label.
 */
package com.garrebex.lesson;

import com.garrebex.vlj_g_b1.bean.LevelBean;

class LevelSelectedListener implements ClassSelectDialogFragment.LevelSelectListener {
   
	final LevelPickerClickListener outer;

    LevelSelectedListener(LevelPickerClickListener levelpickerclicklistener) {
        outer = levelpickerclicklistener;
    }

    @Override
    public void onLevelSelected(LevelBean levelBean) {
        TopActivity.currentLevel = levelBean;
        outer.activity.levelTextView.setText(levelBean.level_name);
    }
}
