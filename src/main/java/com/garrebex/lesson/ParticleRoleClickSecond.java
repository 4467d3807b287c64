/*
 * Click handler with a single action: it calls showOfflineDialog on the owning
 * ParticleRoleActivity and ignores the clicked view.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * 助詞の役割クリック.
 */
class ParticleRoleClickSecond implements View.OnClickListener {
    ParticleRoleClickSecond(ParticleRoleActivity particleRoleActivity) {
        owner = particleRoleActivity;
    }

    final ParticleRoleActivity owner;

    @Override
    public void onClick(View v) {
        owner.showOfflineDialog();
    }
}
