/*
 * Hides animatedView (GONE) in StatisticsActivity when its animation ends. Start and repeat events
 * are ignored, so the view stays visible until the animation completes.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class StatisticsAnimationEndListener implements Animation.AnimationListener {
    final StatisticsActivity activity;

    StatisticsAnimationEndListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.animatedView.setVisibility(8);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
