/*
 * Click handler that only asks the owning ParticleRoleActivity to show its offline dialog,
 * whichever view was clicked.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * 助詞の役割クリック.
 */
class ParticleRoleClickFirst implements View.OnClickListener {
    ParticleRoleClickFirst(ParticleRoleActivity particleRoleActivity) {
        owner = particleRoleActivity;
    }

    final ParticleRoleActivity owner;

    @Override
    public void onClick(View v) {
        owner.showOfflineDialog();
    }
}
