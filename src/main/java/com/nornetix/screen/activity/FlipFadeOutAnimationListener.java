/*
 * Second stage of the flip button's exit: after its rotation animation ends, it fades the button
 * to transparent over 800 ms and hands the end of that fade to FlipFadeOutListener.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class FlipFadeOutAnimationListener implements Animation.AnimationListener {
    final AvgMedianFlipClickListener owner;

    FlipFadeOutAnimationListener(AvgMedianFlipClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.flipView.animate().alpha(0.0F).setDuration(800L)
                .setListener(new FlipFadeOutListener(this))
                .start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
