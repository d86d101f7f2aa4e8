/*
 * Animation callback for the flip button's spin, reaching BrainQuizzesActivity through the
 * BrainQuizzesFlipClickListener that owns it.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class ButtonFadeOutAnimationListener implements Animation.AnimationListener {

    final BrainQuizzesFlipClickListener owner;

    ButtonFadeOutAnimationListener(BrainQuizzesFlipClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the spin ends, the flip button fades to transparent over 800 ms, and
        // FlipButtonFadeEndListener receives the end of that fade.
        owner.activity.flipButton.animate().alpha(0.0f).setDuration(800).setListener(new FlipButtonFadeEndListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
