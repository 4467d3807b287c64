/*
 * When a word's first animation ends, pins the text view at its destination, turns it black and
 * hides it. It then scales the view from double size to normal around its center, lasting the
 * fragment's animDelay. ResultAnimationListener finishes the chain.
 */
package com.garrebex.lesson;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

class TextFadeOutListener implements Animation.AnimationListener {
    final ConversationDetailFragment.AnimateWordTask owner;
    final int startX;
    final int deltaX;
    final int startY;
    final int deltaY;
    final TextView view;
    
    TextFadeOutListener(ConversationDetailFragment.AnimateWordTask task, int startX, int deltaX, int startY, int deltaY, TextView textView) {
        owner = task;
        this.startX = startX;
        this.deltaX = deltaX;
        this.startY = startY;
        this.deltaY = deltaY;
        view = textView;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The destination is start plus delta, keeping the current size. For example, startX 40
        // with deltaX 120 gives a left edge of 160.
        int left = startX + deltaX;
        int top = startY + deltaY;
        view.layout(left, top, left + view.getWidth(),
                top + view.getHeight());
        view.setTextColor(Color.BLACK);
        view.setVisibility(TextView.INVISIBLE);
        view.setAnimation(null);
        ScaleAnimation resultAnimation = new ScaleAnimation(
                2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        resultAnimation.setDuration(owner.fragment.animDelay);
        resultAnimation
                .setAnimationListener(new ResultAnimationListener(this));
        view.startAnimation(resultAnimation);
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
