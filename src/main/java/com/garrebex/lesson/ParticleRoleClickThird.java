/*
 * Click handler that delegates straight to showOfflineDialog on the owning ParticleRoleActivity
 * and does nothing else.
 */
package com.garrebex.lesson;

import android.view.View;

/**
 * 助詞の役割クリック.
 */
class ParticleRoleClickThird implements View.OnClickListener {
    ParticleRoleClickThird(ParticleRoleActivity particleRoleActivity) {
        owner = particleRoleActivity;
    }

    final ParticleRoleActivity owner;

    @Override
    public void onClick(View v) {
        owner.showOfflineDialog();
    }
}
