/*
 * Starts a round: stops the ready timer, swaps the countdown text for the game layout, loads a
 * question from the range values, starts the points timer and, when music is enabled, pauses all
 * music and plays music 1.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class BasicRandomStartRunnable implements Runnable {
    final BasicRandomActivity activity;

    BasicRandomStartRunnable(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception is only printed, so a failure partway leaves whatever the earlier steps
        // already changed.
        try {
            activity.readyTimer.cancel();
            activity.countDownText.setVisibility(View.GONE);
            activity.gameScreenLayout.setVisibility(View.VISIBLE);
            activity.nextQuestion(activity.range, activity.answerVariationRange);
            activity.pointsTimer.start();
            activity.popupShown = true;
            if (activity.musicEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
