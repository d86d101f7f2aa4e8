package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for PowerActivity that hides negativePointsText when the animation it is
 * attached to ends; the start and repeat callbacks do nothing.
 */
class PowerAnimationListener implements Animation.AnimationListener {
    final PowerActivity activity;

    PowerAnimationListener(PowerActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.negativePointsText.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
