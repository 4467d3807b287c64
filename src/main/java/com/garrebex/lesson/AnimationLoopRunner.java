/*
 * Polls static flags of GrammarDetailFragment in a loop until detailShown turns true. While the
 * owner's scenePage equals LearningDetailActivity.grammarIndex, it posts a FadeInRunnable to the
 * owner's handler when voicePlaying starts and a FadeOutRunnable when it stops. The constructor
 * only stores the views and animations, and each posted runnable receives this instance.
 */
package com.garrebex.lesson;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * アニメーションループ
 */
class AnimationLoopRunner implements Runnable {
    AnimationLoopRunner(GrammarDetailFragment owner, RelativeLayout layout, ImageView imageOne, ImageView imageTwo, ImageView imageThree, Animation animationOne, ImageView imageFour, Animation animationTwo) {
        this.owner = owner;
        this.layout = layout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.animationOne = animationOne;
        this.imageFour = imageFour;
        this.animationTwo = animationTwo;
    }

    final GrammarDetailFragment owner;
    final RelativeLayout layout;
    final ImageView imageOne;
    final ImageView imageTwo;
    final ImageView imageThree;
    final Animation animationOne;
    final ImageView imageFour;
    final Animation animationTwo;

    @Override
    public void run() {
        // Records whether a fade-in was posted without a matching fade-out, so each change of
        // voicePlaying posts one runnable instead of one per pass.
        boolean flag = false;
        while (!GrammarDetailFragment.detailShown) {
            // Passes made while another page is the current grammar page do nothing, so only the
            // runner whose scenePage matches reacts.
            if (owner.scenePage != LearningDetailActivity.grammarIndex) {
                continue;
            }
            if (GrammarDetailFragment.voicePlaying && !flag) {
                // Posting runs the fade on the handler's thread, not on the thread running this
                // loop.
                owner.handler.post(new FadeInRunnable(this));
                flag = true;
                continue;
            }
            if (!GrammarDetailFragment.voicePlaying && flag) {
                owner.handler.post(new FadeOutRunnable(this));
                flag = false;
            }
        }
    }
}
