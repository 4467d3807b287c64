/*
 * Click handler that moves the given pattern activity back one question through moveQuestion(-1).
 */
package com.garrebex.choice.training;

import android.view.View;

class PrevClickListener implements View.OnClickListener {

    final BasePatternActivity activity;

    PrevClickListener(BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.moveQuestion(-1);
    }

}
