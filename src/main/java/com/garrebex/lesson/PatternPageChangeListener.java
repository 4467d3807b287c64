/*
 * Updates the footer of PatternTrainingActivity on each page selection. The prev and next arrows
 * follow the page's position in ids, their states are copied into the activity, and the judge
 * button takes the value stored for that page in checkedPages.
 */
package com.garrebex.lesson;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.garrebex.vlj_common.view.ImageButtonPlus;

class PatternPageChangeListener implements ViewPager.OnPageChangeListener {
    PatternPageChangeListener(PatternTrainingActivity patternTrainingActivity, ImageView prevButton, ImageView nextButton, ImageButtonPlus judgeButton) {
        owner = patternTrainingActivity;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.judgeButton = judgeButton;
    }

    final PatternTrainingActivity owner;
    final ImageView prevButton;
    final ImageView nextButton;
    final ImageButtonPlus judgeButton;

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        // With a single page, both arrows are off. Otherwise the first page disables prev, the
        // last page disables next (for example, with 4 ids page 3 enables only prev), and middle
        // pages enable both.
        if (owner.ids.size() != 1) {
            if (i == 0) {
                prevButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (owner.ids.size() - 1 == i) {
                prevButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        } else {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
        // the page's arrow states are what PatternFooterStateReceiver restores after a voice
        owner.nextEnabled = nextButton.isEnabled();
        owner.previousEnabled = prevButton.isEnabled();
        // 判定ボタン
        boolean isCheckedPage = owner.checkedPages.get(i, true);
        judgeButton.setEnabled(isCheckedPage);
    }
}
