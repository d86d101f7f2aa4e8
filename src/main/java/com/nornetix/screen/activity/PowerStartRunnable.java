/*
 * Moves PowerActivity from the countdown to play: it stops startTimer, swaps tvCountDown for
 * layoutGameScreen, loads the first question and starts countDownTimer.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class PowerStartRunnable implements Runnable {

    final PowerActivity activity;

    PowerStartRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.startTimer.cancel();
            activity.tvCountDown.setVisibility(View.GONE);
            activity.layoutGameScreen.setVisibility(View.VISIBLE);
            // usedNumbers is reset on every start and seeded with 0 and 1 before the question is
            // loaded.
            activity.usedNumbers.clear();
            activity.usedNumbers.add(0);
            activity.usedNumbers.add(1);
            // The question key comes from resolveQuestionKey and the range from numberRange.
            activity.loadQuestion(activity.resolveQuestionKey(), activity.numberRange);
            activity.countDownTimer.start();
            activity.popupShowing = true;
            // Music is switched only when musicEnabled is set. Any exception in this method is
            // printed, and the steps after it are skipped.
            if (activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
