/*
 * Slides the night mode hint in from off screen, then records the showing by raising a stored
 * count and saving the current time.
 */
package com.nornetix.screen.activity;

import android.view.View;

import java.util.Calendar;

class HomeEntranceRunnable implements Runnable {
    final HomeActivity activity;

    HomeEntranceRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Using the window width as x starts the hint past the right edge, and animating
        // translationX to 0 returns it to its laid-out spot.
        activity.nightModeHint.setX(activity.getWindow().getDecorView().getWidth());
        activity.nightModeHint.setVisibility(View.VISIBLE);
        activity.nightModeHint.animate().translationX(0f).setDuration(500L).start();

        activity.prefs.setNightThemeDialogCount(activity.prefs.getNightThemeDialogCount() + 1);
        activity.prefs.setLastNightThemeDialogMillis(Calendar.getInstance().getTimeInMillis());
    }
}
