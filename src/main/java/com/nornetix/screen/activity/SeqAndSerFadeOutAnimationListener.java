/*
 * Second link in the flip sequence, reached through a SeqAndSerFlipListener whose activity owns
 * flipView. It passes itself to SeqAndSerFadeOutEndListener as the next link.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

/**
 * Chains a fade-out of flipView after the view animation ends.
 */
class SeqAndSerFadeOutAnimationListener implements Animation.AnimationListener {
    final SeqAndSerFlipListener holder;

    SeqAndSerFadeOutAnimationListener(SeqAndSerFlipListener holder) {
        this.holder = holder;
    }

    /**
     * Start and repeat need no action. Only the end of the watched animation starts the fade.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Fades to alpha 0 over 800 ms, then hands off to SeqAndSerFadeOutEndListener.
        holder.activity.flipView.animate().alpha(0).setDuration(800).setListener(new SeqAndSerFadeOutEndListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
