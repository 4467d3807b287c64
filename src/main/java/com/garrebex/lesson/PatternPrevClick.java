/*
 * Click handler that moves the pattern pager back one page with smooth scrolling. On the first
 * page the requested index is -1, which ViewPager clamps to 0.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * パターン戻るクリック.
 */
class PatternPrevClick implements View.OnClickListener {
    PatternPrevClick(PatternTrainingActivity patternTrainingActivity) {
        this.owner = patternTrainingActivity;
    }

    final PatternTrainingActivity owner;

    @Override
    public void onClick(View view) {
        owner.viewPager.setCurrentItem(owner.viewPager.getCurrentItem() - 1, true);
    }
}
