/*
 * Reacts to the brain quizzes countdown animation: starting it switches background music, and
 * ending it may hide the countdown text.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class BrainQuizzesAnimationListener implements Animation.AnimationListener {
    final BrainQuizzesCountdown owner;

    BrainQuizzesAnimationListener(BrainQuizzesCountdown countdown) {
        owner = countdown;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            // When ads are enabled, stops all music and starts track 2; any failure is printed and
            // swallowed so the animation still runs.
            if (owner.activity.adsEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(owner.activity, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The countdown text is hidden only when at most one mistake is allowed.
        if (owner.activity.maxMistakes <= 1)
            owner.activity.countDownText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
