/*
 * Moves the sequence-and-series screen from intro to play. It cancels the start timer, hides the
 * countdown, shows the game layout, loads the current question and starts the answer countdown. It
 * then sets showingPopup and, with sound on, switches MusicManager to music 1.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class StartGameRunnable implements Runnable {
    final SeqAndSerActivity activity;


    StartGameRunnable(SeqAndSerActivity seqAndSerActivity) {
        this.activity = seqAndSerActivity;
    }


    @Override
    public void run() {
        try {
            this.activity.startTimer.cancel();
            activity.countDownView.setVisibility(View.GONE);
            activity.gameScreenLayout.setVisibility(View.VISIBLE);
            activity.loadQuestion(activity.questionNumber, false);
            activity.countDownTimer.start();
            activity.showingPopup = true;
            if (activity.soundEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
