/*
 * On click, starts JubakoCardActivity from the given HowToEzoeShikiActivity with an explicit
 * intent that carries no extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class OpenJubakoCardListener implements View.OnClickListener {
    final HowToEzoeShikiActivity activity;

    OpenJubakoCardListener(HowToEzoeShikiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, JubakoCardActivity.class);
        this.activity.startActivity(intent);
    }
}
