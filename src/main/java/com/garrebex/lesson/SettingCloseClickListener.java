/*
 * Closes the settings screen when clicked, replacing the default transition with the downward
 * enter and exit animations.
 */
package com.garrebex.lesson;

import android.view.View;

import com.garrebex.vlj.g.lite.R;

class SettingCloseClickListener implements View.OnClickListener {
    final SettingActivity activity;
    
    SettingCloseClickListener (SettingActivity settingActivity) {
        activity = settingActivity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_down_enter, R.anim.activity_down_exit);
    }
}
