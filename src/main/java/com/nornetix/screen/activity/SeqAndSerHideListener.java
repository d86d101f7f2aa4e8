/*
 * Hides negativePointsText of SeqAndSerActivity when the animation it listens to ends. The start
 * and repeat callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

class SeqAndSerHideListener implements Animation.AnimationListener {

    final SeqAndSerActivity activity;

    SeqAndSerHideListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.negativePointsText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
