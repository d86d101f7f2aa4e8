/*
 * Click handler that toggles the stored show-points preference for StatisticsActivity and logs the
 * new state, unless pointsToggleDisabled is set.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class StatisticsTogglePointsClickListener implements View.OnClickListener{

    final StatisticsActivity activity;

    StatisticsTogglePointsClickListener(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.pointsToggleDisabled) {
            activity.prefs.setShouldShowPoints(!activity.prefs.shouldShowPoints());
            // The value is read back after the toggle, so a preference that was true is stored as
            // false and logs Hide_Points.
            activity.analytics.trackEvent(activity.prefs.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
