/*
 * Runs when the StatisticsActivity start countdown is over. It swaps the countdown view for the
 * game layout, loads the question at questionNumber, starts the points timer, marks the game
 * started and switches music to track 1.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class StatisticsStartRunnable implements Runnable {

    final StatisticsActivity activity;

    StatisticsStartRunnable(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is printed and stops the remaining steps; for example, a failing
        // loadQuestion leaves pointsTimer unstarted and gameStarted false.
        try {
            activity.startCountDown.cancel();
            activity.countDownView.setVisibility(View.GONE);
            activity.gameScreenLayout.setVisibility(View.VISIBLE);
            activity.loadQuestion(activity.range, activity.questionNumber);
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
