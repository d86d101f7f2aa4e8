/*
 * Hides the equations screen's negative-points text once the animation it listens to ends; start
 * and repeat events are ignored.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class EquationsHideOnAnimationEndListener implements Animation.AnimationListener {
    final EquationsActivity activity;

    EquationsHideOnAnimationEndListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE after the animation, so the label disappears and frees its layout space.
        this.activity.negativePointsText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
