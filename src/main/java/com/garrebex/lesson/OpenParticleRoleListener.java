/*
 * On click, starts ParticleRoleActivity from the given HowToEzoeShikiActivity with an explicit
 * intent that carries no extras.
 */
package com.garrebex.lesson;

import android.content.Intent;
import android.view.View;

class OpenParticleRoleListener implements View.OnClickListener {
    final HowToEzoeShikiActivity activity;

    OpenParticleRoleListener(HowToEzoeShikiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ParticleRoleActivity.class);
        this.activity.startActivity(intent);
    }
}
