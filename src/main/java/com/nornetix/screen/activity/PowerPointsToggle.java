package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

/**
 * Toggles the show-points preference for PowerActivity and tracks the new state.
 */
class PowerPointsToggle        implements View.OnClickListener {
    final PowerActivity activity;

    PowerPointsToggle( PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles only while unusedFlag is false. The event reports the value after the toggle.
        if (!activity.unusedFlag) {
            activity.appPrefs.setShouldShowPoints(!activity.appPrefs.shouldShowPoints());
            activity.adHelper.trackEvent(activity.appPrefs.shouldShowPoints() ? "Show_Points" : "Hide_Points",
                    Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterNumber);
        }
    }
}
