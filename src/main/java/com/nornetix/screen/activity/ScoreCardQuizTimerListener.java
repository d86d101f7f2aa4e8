/*
 * Click listener for the quiz timer dialog on the score card screen. It stores the timer chosen in
 * the adapter in user data, maps that timer's ID to a fixed scoring configuration and logs the
 * choice as an app setting. It closes the dialog only after the new values are saved.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

import app.adapter.QuizTimerAdapter;

// Set a click listener for the quiz dialog
class ScoreCardQuizTimerListener implements View.OnClickListener {

    final ScoreCardActivity activity;
    final QuizTimerAdapter quizTimerAdapter;
    final Dialog dialog;

    ScoreCardQuizTimerListener(ScoreCardActivity activity, QuizTimerAdapter quizTimerAdapter,
                               Dialog dialog) {
        this.activity = activity;
        this.quizTimerAdapter = quizTimerAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Update value
        String timerId = quizTimerAdapter.getSelectedTimerId();
        activity.userData.setQuizTimerId(timerId);
        // Starts at -1, so an ID that matches none of the four names falls through to the default
        // configuration below.
        int timerIndex = -1;
        switch (timerId) {
            case "Cheetah":
                timerIndex = 0;
                break;
            case "Lion":
                timerIndex = 1;
                break;
            case "Tiger":
                timerIndex = 2;
                break;
            case "Giraffe":
                timerIndex = 3;
                break;
        }
        // Example: "Lion" gives index 1 and the configuration (3, 4.615385, 1600, 3000), while an
        // ID not listed above gets (6, 24, 600, 600).
        switch (timerIndex) {
            case 0:
                activity.userData.setScoringConfig(2.0F, 2F, 2500, 5000);
                break;
            case 1:
                activity.userData.setScoringConfig(3F, 4.615385F, 1600, 3000);
                break;
            case 2:
                activity.userData.setScoringConfig(4F, 10F, 1000, 1500);
                break;
            case 3:
                activity.userData.setScoringConfig(5F, 16.666668F, 750, 900);
                break;
            default:
                activity.userData.setScoringConfig(6F, 24F, 600, 600);
        }
        // Log event
        activity.analytics.logAppSetting("QuizTimer", quizTimerAdapter.getSelectedTimerId());
        // Dismiss dialog
        dialog.dismiss();
    }
}
