/*
 * Hides negativePointsView of MultiplicationActivity when the animation it listens to ends. The
 * start and repeat callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class MultiplicationHideListener implements Animation.AnimationListener {

    final MultiplicationActivity activity;

    MultiplicationHideListener(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.negativePointsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
