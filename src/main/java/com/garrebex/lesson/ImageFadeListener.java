/*
 * Runs when an image animation inside a conversation word step ends, and picks one follow-up by
 * checking its three flags in order. hideFirst swaps tableTO for tableTO2. showSecond reveals
 * tableDE when the task's position is 1, and tableDE2 otherwise. fadeIn shows the image and starts
 * a 200 ms alpha fade on tableBack. With no flag set, the image is simply made visible.
 */
package com.garrebex.lesson;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class ImageFadeListener implements Animation.AnimationListener {
    final ConversationDetailFragment.AnimateWordTask owner;
    final boolean hideFirst;
    final boolean showSecond;
    final boolean fadeIn;
    final ImageView view;
    
    ImageFadeListener(ConversationDetailFragment.AnimateWordTask task, boolean hideFirst, boolean showSecond, boolean fadeIn, ImageView imageView) {
        owner = task;
        this.hideFirst = hideFirst;
        this.showSecond = showSecond;
        this.fadeIn = fadeIn;
        view = imageView;
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Only the last two branches make the image itself visible; the hideFirst and showSecond
        // branches leave its visibility unchanged.
        if (hideFirst)
        {
            owner.fragment.tableTO.setVisibility(View.INVISIBLE);
            owner.fragment.tableTO2.setVisibility(View.VISIBLE);
        }
        else if (showSecond)
        {
            (1 == owner.position ? owner.fragment.tableDE
                    : owner.fragment.tableDE2)
                    .setVisibility(View.VISIBLE);
        }
        else if (fadeIn)
        {
            view.setVisibility(View.VISIBLE);
            final AlphaAnimation transitionAnimation = new AlphaAnimation(
                    0.0f, 1.0f);
            transitionAnimation.setDuration(200);
            transitionAnimation.setFillEnabled(true);
            // Fill-after holds tableBack at full opacity after the fade, and ViewFadeInListener
            // then sets it visible.
            transitionAnimation.setFillAfter(true);
            transitionAnimation
                    .setAnimationListener(new ViewFadeInListener(this));
            owner.fragment.tableBack.startAnimation(transitionAnimation);
        }
        else
        {
            view.setVisibility(View.VISIBLE);
        }
        // This runs on every branch, so the finished animation is always detached from the image.
        view.setAnimation(null);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    
}
