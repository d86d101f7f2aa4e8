/*
 * Animation listener for the basic random game that hides the negative-points text once its
 * animation ends.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class BasicRandomHideListener implements Animation.AnimationListener {

    final BasicRandomActivity activity;

    BasicRandomHideListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the text also stops taking layout space; start and repeat
        // need no action.
        activity.negativePointsText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
