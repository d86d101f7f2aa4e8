/*
 * Runnable that moves EquationsActivity from its count-in to play: it cancels the start countdown,
 * hides the countdown text, shows the game layout, loads the question for the current number using
 * range and answerVariationRange, starts the game timer and sets gameStarted.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class EquationsStartTask implements Runnable {
    final EquationsActivity activity;

    EquationsStartTask(EquationsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.startCountdown.cancel();

            this.activity.countDownText.setVisibility(View.GONE);
            this.activity.gameLayout.setVisibility(View.VISIBLE);
            this.activity.loadQuestion(this.activity.range, this.activity.answerVariationRange, this.activity.questionNumber);
            this.activity.gameTimer.start();
            this.activity.gameStarted = true;
            // Music is switched to track 1 only when analyticsEnabled is true.
            if(this.activity.analyticsEnabled){
                //play music
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception ex){
            ex.printStackTrace();

        }

    }
}
