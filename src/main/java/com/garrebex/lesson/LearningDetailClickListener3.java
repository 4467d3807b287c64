/*
 * Click listener that ignores which view was clicked and always asks the learning detail activity
 * to show its offline dialog.
 */
package com.garrebex.lesson;

import android.view.View;

class LearningDetailClickListener3 implements View.OnClickListener {

    final LearningDetailActivity activity;

    LearningDetailClickListener3(final LearningDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.showOfflineDialog();
    }
}
