/*
 * View-animation listener that hides the activity's negativePointsText once the animation ends;
 * start and repeat are ignored.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class AvgMedianRangeHideListener implements Animation.AnimationListener {
    /**
     * Kept so the end callback can reach negativePointsText.
     */
    final AvgMedianRangeActivity activity;

    AvgMedianRangeHideListener(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.negativePointsText.setVisibility(8);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
