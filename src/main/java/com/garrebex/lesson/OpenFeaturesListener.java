/*
 * On click, starts FeaturesOfJapaneseActivity from the given HowToEzoeShikiActivity with an
 * explicit intent that carries no extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class OpenFeaturesListener implements View.OnClickListener {
    final HowToEzoeShikiActivity activity;

    OpenFeaturesListener(HowToEzoeShikiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, FeaturesOfJapaneseActivity.class);
        this.activity.startActivity(intent);
    }
}
