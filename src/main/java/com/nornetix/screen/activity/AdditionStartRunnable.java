/*
 * Runnable that ends the addition game's countdown and starts play: it stops the countdown timer,
 * swaps the countdown view for the game layout, shows a question from the activity's range
 * settings and starts the answer timer.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class AdditionStartRunnable implements Runnable {

    final AdditionActivity activity;

    AdditionStartRunnable(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.countDownTimer.cancel();
            activity.countDownView.setVisibility(View.GONE);
            activity.gameLayout.setVisibility(View.VISIBLE);
            activity.showQuestion(activity.rangeLimit, activity.answerVariationRange, activity.questionNumber);
            activity.answerTimer.start();
            activity.paused = true;
            if (activity.musicEnabled) {
                // Stops any track still playing before starting track 1, so two tracks do not
                // overlap.
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
