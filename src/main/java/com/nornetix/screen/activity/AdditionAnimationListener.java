/*
 * Reacts to a view animation tied to an AdditionCountdownTimer. When the animation starts and the
 * activity has music on, all music is paused and track 2 plays. When it ends, the countdown view
 * is hidden once maxWrongAnswers is at most 1.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.view.animation.Animation;

import com.nornetix.screen.other.MusicManager;

class AdditionAnimationListener       implements Animation.AnimationListener {
    final AdditionCountdownTimer timer;

     AdditionAnimationListener(AdditionCountdownTimer timer) {
         this.timer = timer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // Any exception from the music calls is printed and swallowed, so the animation continues
        // regardless.
        try {
            if ( timer.activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic( timer.activity, 2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if ( timer.activity.maxWrongAnswers<=1)
             timer.activity.countDownView.setVisibility(View.GONE);

    }
}
