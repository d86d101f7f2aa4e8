/*
 * Wraps an optional caller listener for a hide animation: when the animation ends, the host
 * CircularRevealView's revealView is made invisible, then the caller is told. Every other callback
 * is forwarded unchanged, and all forwarding is skipped when no listener was given.
 */
package com.nornetix.reveal;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    final CircularRevealView view;
    final Animator.AnimatorListener listener;

    HideAnimatorListener(CircularRevealView view, Animator.AnimatorListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (listener != null)
            listener.onAnimationStart(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Hidden before forwarding, so the caller's onAnimationEnd already sees revealView
        // invisible.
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
