package com.garrebex.choice.training;

import android.view.View;
import android.view.animation.Animation;

import app.util.Logger;

/**
 * Lays the view out at the given position and clears its animation when the
 * animation ends.
 */
final class AnimationEndLayoutListener implements Animation.AnimationListener {
    
    /** The view. */
    private final View view;
    
    /** The left. */
    private final int left;
    
    /** The top. */
    private final int top;
    
    /**
     * Instantiates a new animation end layout listener.
     *
     * @param view the view
     * @param left the left
     * @param top the top
     */
    AnimationEndLayoutListener(final View view, final int left, final int top) {
        
        this.view = view;
        this.left = left;
        this.top = top;
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        
        Logger.logDebug("onAnimationEnd");
        // A view animation moves only the drawing, not the layout, so the view is laid out at the
        // target position with its current size.
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
        // Clearing the animation drops the fill-after offset, which would otherwise be drawn on
        // top of the new position.
        view.setAnimation(null);
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
        
        // Nothing to do.
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
        
        // Nothing to do.
    }
}
