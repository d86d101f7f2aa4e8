/*
 * When the watched view animation ends, fades the activity's flip view to transparent over 800 ms
 * and passes the end of that fade to MultiplicationFadeOutEndListener.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

class MultiplicationFadeOutAnimationListener implements Animation.AnimationListener {
    final MultiplicationFlipListener holder;

    MultiplicationFadeOutAnimationListener(MultiplicationFlipListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.activity.flipView.animate().alpha(0).setDuration(800).setListener(new MultiplicationFadeOutEndListener(this)).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
