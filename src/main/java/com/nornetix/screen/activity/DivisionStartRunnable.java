/*
 * Moves DivisionActivity from the countdown to play: it stops startTimer, swaps countDownText for
 * gameScreen, loads a question for range and questionIndex, starts mainTimer and sets isPaused to
 * true.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class DivisionStartRunnable implements Runnable {

    final DivisionActivity activity;

    DivisionStartRunnable(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An exception from any step is printed and the later steps are skipped. For example, a
        // throw in newQuestion leaves mainTimer unstarted.
        try {
            activity.startTimer.cancel();
            activity.countDownText.setVisibility(View.GONE);
            activity.gameScreen.setVisibility(View.VISIBLE);
            activity.newQuestion(activity.range, activity.questionIndex);
            activity.mainTimer.start();
            activity.isPaused = true;
            // Music changes only when soundEnabled is set: pauseAllMusic runs before
            // playMusic(activity, 1).
            if (activity.soundEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
