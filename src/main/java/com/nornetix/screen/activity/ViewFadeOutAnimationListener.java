/*
 * Fades out the flip button of the holder's activity when the animation it listens to ends.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class ViewFadeOutAnimationListener implements Animation.AnimationListener {
    final ActivityHolder holder;

    ViewFadeOutAnimationListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha goes to 0 over 800 ms, so the button stays in the layout but unseen;
        // ViewFadeOutListener gets the fade's events.
        this.holder.activity.flipButton.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new ViewFadeOutListener(this))
                .start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
