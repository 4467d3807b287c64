/*
 * Finishes the fade started by ImageFadeListener by making the conversation fragment's tableBack
 * visible once its 200 ms alpha animation ends.
 */
package com.garrebex.lesson;

import android.view.View;
import android.view.animation.Animation;

class ViewFadeInListener implements Animation.AnimationListener {
    final ImageFadeListener owner;

    ViewFadeInListener(ImageFadeListener listener) {
        owner = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.fragment.tableBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
