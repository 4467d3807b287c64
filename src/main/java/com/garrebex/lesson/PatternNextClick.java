/*
 * Click handler that moves the pattern pager forward one page with smooth scrolling. On the last
 * page, ViewPager clamps the index, so nothing changes.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * パターン次へクリック.
 */
class PatternNextClick implements View.OnClickListener {
    PatternNextClick(PatternTrainingActivity patternTrainingActivity) {
        owner = patternTrainingActivity;
    }

    final PatternTrainingActivity owner;

    @Override
    public void onClick(View view) {
        owner.viewPager.setCurrentItem(owner.viewPager.getCurrentItem() + 1, true);
    }
}
