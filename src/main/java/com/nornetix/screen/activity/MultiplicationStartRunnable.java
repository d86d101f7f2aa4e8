/*
 * Switches the multiplication screen from the intro to play. It cancels the intro timer, swaps the
 * countdown view for the game layout, and shows the question for the current range and
 * questionIndex. It then starts the question timer and enables the quit popup.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.screen.other.MusicManager;

class MultiplicationStartRunnable implements Runnable {

    final MultiplicationActivity activity;

    MultiplicationStartRunnable(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An exception is printed and swallowed, so a failure partway through leaves the later
        // steps undone.
        try {
            activity.introTimer.cancel();
            activity.countDownView.setVisibility(View.GONE);
            activity.gameScreenLayout.setVisibility(View.VISIBLE);

            activity.showQuestion(activity.range, activity.questionIndex);
            activity.questionTimer.start();
            activity.showQuitPopup = true;

            // All music is paused before the new track plays so that two tracks never overlap.
            // This music change is gated on analyticsEnabled.
            if (activity.analyticsEnabled) {
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
