/*
 * Animation callback for the equations help button, reaching the activity through its
 * EquationsHelpClickListener owner.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class TextFadeOutAnimationListener implements Animation.AnimationListener {

    final EquationsHelpClickListener owner;

    TextFadeOutAnimationListener(EquationsHelpClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once the animation ends, flipText fades to transparent over 800 ms, and
        // FlipTextFadeEndListener receives the end of that fade.
        owner.equationsActivity.flipText.animate().alpha(0.0f).setDuration(800).setListener(new FlipTextFadeEndListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
