/*
 * Second stage of the division card flip: when the first view animation ends, the activity's card
 * fades to fully transparent over 800 ms, and a listener that receives this object handles the
 * fade's events.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

// Animation events listener
class FadeOutAnimationListener implements Animation.AnimationListener {

    final DivisionFlipClickListener flipListener;

    FadeOutAnimationListener(DivisionFlipClickListener flipListener) {
        this.flipListener = flipListener;
    }

    /**
     * Only the end event starts the next stage; start and repeat need no handling.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hide the card
        flipListener.divisionActivity.layoutCard.animate().alpha(0.0F).setDuration(800L)
                .setListener(new CardFadeOutAnimatorListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
