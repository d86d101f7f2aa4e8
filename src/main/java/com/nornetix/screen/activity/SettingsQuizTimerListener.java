/*
 * Confirms the quiz-timer choice in SettingsActivity. The adapter's selected id is saved and then
 * mapped to one of five fixed scoring configurations and its title. The choice is logged to
 * analytics and the dialog is closed.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

import app.adapter.QuizTimerAdapter;

class SettingsQuizTimerListener implements View.OnClickListener {
    final SettingsActivity activity;
    final Dialog dialog;
    final QuizTimerAdapter timerAdapter;

    SettingsQuizTimerListener(SettingsActivity activity, QuizTimerAdapter timerAdapter, Dialog dialog) {
        this.activity = activity;
        this.timerAdapter = timerAdapter;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        String selectedTimerId = timerAdapter.getSelectedTimerId();
        // The id is saved before mapping, so an id outside the four known names is still stored
        // and gets the default configuration.
        activity.preferences.setQuizTimerId(selectedTimerId);
        int type;
        // A null id would throw NullPointerException in this string switch before anything below
        // runs.
        switch (selectedTimerId) {
            case "Cheetah":
                type = 0;
                break;
            case "Lion":
                type = 1;
                break;
            case "Tiger":
                type = 2;
                break;
            case "Giraffe":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        // Each case passes a fixed set of four values to setScoringConfig and shows the title at
        // the same index.
        switch (type) {
            case 0:
                activity.preferences.setScoringConfig(2.0f, 2.0f, 2500, 5000);
                activity.quizTimerText.setText(activity.quizTimerTitles[0]);
                break;
            case 1:
                activity.preferences.setScoringConfig(3.0f, 4.615385f, 1600, 3000);
                activity.quizTimerText.setText(activity.quizTimerTitles[1]);
                break;
            case 2:
                activity.preferences.setScoringConfig(4.0f, 10.0f, 1000, 1500);
                activity.quizTimerText.setText(activity.quizTimerTitles[2]);
                break;
            case 3:
                activity.preferences.setScoringConfig(5.0f, 16.666668f, 750, 900);
                activity.quizTimerText.setText(activity.quizTimerTitles[3]);
                break;
            // This case covers every unrecognised id, so quizTimerTitles must hold at least five
            // entries for index 4.
            default:
                activity.preferences.setScoringConfig(6.0f, 24.0f, 600, 600);
                activity.quizTimerText.setText(activity.quizTimerTitles[4]);
                break;
        }
        activity.analytics.logAppSetting("QuizTimer", timerAdapter.getSelectedTimerId());
        dialog.dismiss();
        // Reset after dismissal so the activity no longer treats the timer dialog as shown.
        activity.quizTimerDialogShown = false;
    }
}
