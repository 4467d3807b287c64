/*
 * Replays audio on the learning detail screen when tapped. The activity first selects its audio
 * resource and then plays it, in that order.
 */
package com.garrebex.lesson;

import android.view.View;

class LearningDetailRefreshClickListener implements View.OnClickListener {
    final LearningDetailActivity activity;

    LearningDetailRefreshClickListener(LearningDetailActivity learningDetailActivity) {
        this.activity = learningDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectAudioResource();
        this.activity.playAudio();
    }
}
