/*
 * Animation listener built with a PowerIntroCountdownTimer, reaching the power screen through the
 * timer's activity field. When the animation starts with music on, it pauses other music and plays
 * track 2; when the animation ends, it may hide the countdown text.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class PowerFlashAnimationListener implements Animation.AnimationListener {

    final PowerIntroCountdownTimer powerTimer;

    PowerFlashAnimationListener(PowerIntroCountdownTimer powerTimer) {
        this.powerTimer = powerTimer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Music failures are printed and swallowed, so the animation carries on.
        try {
            if (powerTimer.activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(powerTimer.activity, 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With countdownTicks at 1 or below when the animation ends, countDownText is hidden until
        // a later tick shows it again.
        if (powerTimer.activity.countdownTicks <= 1)
            powerTimer.activity.countDownText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
