/*
 * Replays a choice's translate animation alone, once the 500 ms delay set in moveChoice has
 * elapsed, after that move first ran joined with the drag animation.
 */
package com.garrebex.choice.training;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * The Class DelayedAnimationStarter.
 */
class DelayedAnimationStarter implements Runnable {
    
    /** The animation. */
    final TranslateAnimation animation;
    
    /** The view. */
    final View view;
    final ChoiceTextView2 owner;
    
    DelayedAnimationStarter(ChoiceTextView2 owner, View view,
            TranslateAnimation animation) {
        this.owner = owner;
        this.view = view;
        this.animation = animation;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        
        // isMoving is static and turns true when a return-to-initial animation starts, so that
        // return is not overridden here.
        if (!owner.isMoving) {
            view.startAnimation(animation);
        }
    }
}
