/*
 * Runnable that ends the BrainQuizzesActivity intro and starts play: it cancels the intro timer,
 * swaps the countdown text for the game layout, loads the current question, starts the game timer,
 * reveals the help menu item and marks the game as started.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.R;
import com.nornetix.screen.other.MusicManager;

class BrainQuizzesStartTask implements Runnable {
    final BrainQuizzesActivity activity;

    BrainQuizzesStartTask(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.introTimer.cancel();

            this.activity.countDownText.setVisibility(View.GONE);
            this.activity.gameScreenLayout.setVisibility(View.VISIBLE);

            this.activity.loadQuestion(this.activity.questionNumber, false);

            this.activity.gameTimer.start();
            // Both the options menu and the help item are null-checked before the item is shown.
            if (this.activity.optionsMenu != null &&
                    this.activity.optionsMenu.findItem(R.id.action_help) != null) {
                this.activity.optionsMenu.findItem(R.id.action_help).setVisible(true);
            }

            this.activity.gameStarted = true;
            if (this.activity.adsEnabled) {
                //play music
                MusicManager.pauseAllMusic();
                MusicManager.playMusic(activity, 1);
            }
        } catch (Exception ex) {
            // An exception from any step is only printed, so the steps after it are skipped
            // without notice.
            ex.printStackTrace();
        }

    }
}
