/*
 * Closes the particle explanation screen by finishing its activity when the attached button is
 * tapped.
 */
package com.garrebex.lesson;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ParticleExplanationActivity activity;

    FinishClickListener(ParticleExplanationActivity particleExplanationActivity) {
        this.activity = particleExplanationActivity;
    }

    @Override
    public void onClick(View button) {
        this.activity.finish();
    }
}
