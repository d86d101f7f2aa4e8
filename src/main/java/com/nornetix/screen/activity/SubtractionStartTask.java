/*
 * Moves SubtractionActivity from the countdown into the quiz. It stops and hides the countdown,
 * shows the quiz layout and builds the first question from minNumber, maxNumber and questionType.
 * It then starts the quiz timer, sets quizStarted, and plays music track 1 if sound is on.
 */
package com.nornetix.screen.activity;

import com.nornetix.screen.other.MusicManager;

class SubtractionStartTask implements Runnable {
    final SubtractionActivity activity;

    SubtractionStartTask(SubtractionActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // The countdown is cancelled first so a late tick cannot show a digit again. Any
            // exception in this block skips all the steps after it.
            this.activity.countdownTimer.cancel();
            this.activity.countDownText.setVisibility(8);
            this.activity.quizLayout.setVisibility(0);
            this.activity.showQuestion(this.activity.minNumber, this.activity.maxNumber, this.activity.questionType);
            this.activity.quizTimer.start();
            this.activity.quizStarted = true;
            if (this.activity.soundEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(this.activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
