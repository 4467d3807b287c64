/*
 * Ends the last scale step of a word reveal: it clears the text view's animation, marks the
 * conversation fragment ready for the next word, and increments its revealed count.
 */
package com.garrebex.lesson;

import android.view.animation.Animation;

class ResultAnimationListener implements Animation.AnimationListener {
    final TextFadeOutListener owner;
    
    ResultAnimationListener(TextFadeOutListener listener) {
        owner = listener;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.view.setAnimation(null);
        owner.owner.fragment.wordReady = true;
        owner.owner.fragment.revealedCount++;
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    }
    
}
