/*
 * Shows the holder's layout, dims its first two images to half opacity (alpha 128 of 255), and
 * starts the holder's two animations on its other two images.
 */
package com.garrebex.lesson;

import android.view.View;

class FadeInRunnable implements Runnable {

    final AnimationLoopRunner holder;

    FadeInRunnable(final AnimationLoopRunner holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.layout.setVisibility(View.VISIBLE);
        holder.imageOne.setAlpha(128);
        holder.imageTwo.setAlpha(128);
        holder.imageThree.startAnimation(holder.animationOne);
        holder.imageFour.startAnimation(holder.animationTwo);
    }

}
