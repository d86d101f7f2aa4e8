/*
 * Animation listener for DivisionActivity that hides negativePointsView when the animation it is
 * attached to ends; the start and repeat callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class DivisionAnimationListener implements Animation.AnimationListener {
    final DivisionActivity activity;

    DivisionAnimationListener(DivisionActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.negativePointsView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
