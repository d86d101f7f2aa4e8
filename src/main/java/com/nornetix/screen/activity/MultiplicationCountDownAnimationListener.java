/*
 * Listens to each countdown step started by IntroCountDownTimer. On start, when the activity's
 * analyticsEnabled flag is set, it pauses all music and calls MusicManager.playMusic with 2. On
 * end, it hides the countdown view once flipLimit is 1 or less.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class MultiplicationCountDownAnimationListener implements Animation.AnimationListener {
    final IntroCountDownTimer timer;

    MultiplicationCountDownAnimationListener(IntroCountDownTimer introCountDownTimer) {
        this.timer = introCountDownTimer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The timer decrements flipLimit right after starting the animation, so this check sees
        // the count that follows the digit just shown.
        if (this.timer.activity.flipLimit <= 1) {
            this.timer.activity.countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            // Exceptions from the music calls are printed and swallowed, so they never reach the
            // countdown.
            if (this.timer.activity.analyticsEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(this.timer.activity, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
