package com.garrebex.lesson;

import com.garrebex.vlj_g_b1.bean.LevelBean;

class LevelSelectedListener implements ClassSelectDialogFragment.LevelSelectListener {
   
	final LevelPickerClickListener outer;

    LevelSelectedListener(LevelPickerClickListener levelpickerclicklistener) {
        outer = levelpickerclicklistener;
    }

    @Override
    public void onLevelSelected(LevelBean levelbean) {
        TopActivity.currentLevel = levelbean;
        outer.activity.levelTextView.setText(levelbean.level_name);
    }
}
