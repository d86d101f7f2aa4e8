/*
 * Animation callbacks for each countdown digit in SubtractionActivity. SubtractionCountdownTimer
 * attaches a new one on every tick. They switch music when a digit starts and hide countDownText
 * near the end.
 */
package com.nornetix.screen.activity;

import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class SubtractionCountdownAnimationListener implements Animation.AnimationListener {
    final SubtractionCountdownTimer timer;

    SubtractionCountdownAnimationListener(SubtractionCountdownTimer timer) {
        this.timer = timer;
    }

    public void onAnimationEnd(Animation animation) {
        // countDownValue has already been decremented, so showing 2 or 1 leaves 1 or 0 and hides
        // the text, while showing 3 leaves 2 and keeps it.
        if (this.timer.activity.countDownValue <= 1) {
            this.timer.activity.countDownText.setVisibility(8);
        }
    }

    public void onAnimationStart(Animation animation) {
        // Any MusicManager error is printed and ignored so the digit animation still plays.
        try {
            if (this.timer.activity.soundEnabled) {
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
