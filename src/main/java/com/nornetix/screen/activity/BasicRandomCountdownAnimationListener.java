/*
 * Animation callbacks for each countdown digit in BasicRandomActivity. BasicRandomCountdownTimer
 * attaches a new one on every tick. They switch the music when a digit starts animating and hide
 * the countdown view near the end.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class BasicRandomCountdownAnimationListener implements Animation.AnimationListener {
    final BasicRandomCountdownTimer timer;

    BasicRandomCountdownAnimationListener(BasicRandomCountdownTimer timer) {
        this.timer = timer;
    }

    public void onAnimationEnd(Animation animation) {
        // The timer decrements countdownTicks before this fires. So showing 3 leaves 2 and keeps
        // the view, while showing 2 or 1 leaves 1 or 0 and hides it.
        if (this.timer.activity.countdownTicks <= 1) {
            this.timer.activity.countDownView.setVisibility(8);
        }
    }

    public void onAnimationStart(Animation animation) {
        // Errors from MusicManager are printed and swallowed so the countdown keeps animating.
        try {
            if (this.timer.activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(this.timer.activity, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
