/*
 * Reached through a SmallestLargestClickListener whose activity owns flipView. When the watched
 * animation ends, flipView fades out over 800 ms, and then SmallestLargestFlipFadeListener takes
 * over, given this listener.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class SmallestLargestFadeOutAnimationListener implements Animation.AnimationListener {
    final SmallestLargestClickListener clickListener;

    SmallestLargestFadeOutAnimationListener(SmallestLargestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        clickListener.activity.flipView.animate().alpha(0.0f).setDuration(800).setListener(new SmallestLargestFlipFadeListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
