/*
 * Runs when the AvgMedianRangeActivity start countdown is over. It swaps the countdown view for
 * the game layout, loads the question at questionNumber, starts the points timer and marks the
 * game started, then switches music to track 1.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class AvgMedianStartRunnable implements Runnable {

    final AvgMedianRangeActivity activity;

    AvgMedianStartRunnable(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If any step throws, the later steps are skipped; for example, a failing loadQuestion
        // leaves pointsTimer unstarted and gameStarted false.
        try {
            activity.startCountDown.cancel();
            activity.countDownView.setVisibility(View.GONE);
            activity.gameScreenLayout.setVisibility(View.VISIBLE);
            activity.loadQuestion(activity.range, activity.answerVariationRange, activity.questionNumber);
            activity.pointsTimer.start();
            activity.gameStarted = true;

            if (activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
