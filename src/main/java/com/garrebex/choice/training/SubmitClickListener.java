/*
 * Click handler that calls the given pattern activity's showConfirmDialog on each click.
 */
package com.garrebex.choice.training;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final BasePatternActivity activity;

    SubmitClickListener(BasePatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showConfirmDialog();
    }

}
