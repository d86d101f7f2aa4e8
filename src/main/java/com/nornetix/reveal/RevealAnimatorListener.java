/*
 * Forwards an optional caller listener's callbacks like the hide wrapper does, except that on end
 * it sets the host view's background to the stored color and hides revealView before telling the
 * caller.
 */
package com.nornetix.reveal;

import android.animation.Animator;
import android.view.View;

class RevealAnimatorListener implements Animator.AnimatorListener {
    final CircularRevealView view;
    final Animator.AnimatorListener listener;
    /**
     * Applied to the host view only when the animation ends, never at start.
     */
    final int color;

    RevealAnimatorListener(CircularRevealView view, Animator.AnimatorListener listener, int color) {
        this.view = view;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null)
            listener.onAnimationStart(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The background is set before revealView is hidden, so the color is already in place when
        // revealView disappears.
        view.setBackgroundColor(color);
        view.revealView.setVisibility(View.INVISIBLE);
        if (listener != null)
            listener.onAnimationEnd(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (listener != null)
            listener.onAnimationCancel(animator);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (listener != null)
            listener.onAnimationRepeat(animator);
    }
}
