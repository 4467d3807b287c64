/*
 * Undoes the fade-in state: the first two images return to full opacity (255), the layout is
 * hidden but keeps its space, and both animations stop.
 */
package com.garrebex.lesson;

import android.view.View;

class FadeOutRunnable implements Runnable {

    final AnimationLoopRunner holder;

    FadeOutRunnable(final AnimationLoopRunner holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.imageOne.setAlpha(255);
        holder.imageTwo.setAlpha(255);
        holder.layout.setVisibility(View.INVISIBLE);
        holder.imageThree.clearAnimation();
        holder.imageFour.clearAnimation();
    }
}
