/*
 * Click handler that moves the given pattern activity forward one question through
 * moveQuestion(1).
 */
package com.garrebex.choice.training;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final BasePatternActivity activity;

    NextClickListener(BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.moveQuestion(1);
    }

}
