/*
 * Animation callbacks owned by an AvgMedianCountdownTimer that act on its activity. When the
 * animation starts, music switches to track 2 if music is enabled. When it ends, the countdown
 * view is hidden if wrongChoiceLimit is 1 or less.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class AvgMedianFadeAnimationListener implements Animation.AnimationListener {

    final AvgMedianCountdownTimer owner;

    AvgMedianFadeAnimationListener(AvgMedianCountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Errors from the music calls are printed and swallowed, so the animation keeps running.
        try {
            if(owner.activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(owner.activity, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A wrongChoiceLimit of 2 keeps the countdown visible, while 1 or 0 removes it from the
        // layout.
        if (owner.activity.wrongChoiceLimit <= 1) {
            owner.activity.countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
