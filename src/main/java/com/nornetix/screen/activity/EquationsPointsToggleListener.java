/*
 * Click handler that flips the EquationsActivity show-points preference and logs the new state; it
 * does nothing once the timer has expired.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class EquationsPointsToggleListener implements View.OnClickListener {
    final EquationsActivity activity;

    EquationsPointsToggleListener(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.timerExpired) {
            activity.prefs.setShouldShowPoints(!activity.prefs.shouldShowPoints());
            // The preference is read again after the flip, so the event name matches the new
            // state: true logs Show_Points.
            activity.appHelper.logEvent(activity.prefs.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
