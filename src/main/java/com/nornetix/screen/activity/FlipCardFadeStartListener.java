/*
 * Fades out the subtraction screen's flip button when the animation it listens to ends. It reaches
 * the activity through the FlipClickListener that created it.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class FlipCardFadeStartListener implements Animation.AnimationListener {
    final  FlipClickListener flipListener;

    FlipCardFadeStartListener(FlipClickListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha goes to 0 over 800 ms, so the button becomes invisible but keeps its place in the
        // layout.
        this.flipListener.activity.flipButton.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new CardFadeOutListener(this))
                .start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
