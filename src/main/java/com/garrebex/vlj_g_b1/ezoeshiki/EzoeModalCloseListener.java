/*
 * Handles clicks on the modal close image by finishing the given EzoeModalActivity with the same
 * downward transition its back key uses, so both exits look the same.
 */
package com.garrebex.vlj_g_b1.ezoeshiki;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class EzoeModalCloseListener implements View.OnClickListener {

    final EzoeModalActivity activity;

    EzoeModalCloseListener(EzoeModalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_down_enter, R.anim.activity_down_exit);
    }
}
