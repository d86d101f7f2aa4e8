/*
 * Click handler that flips a PowerActivity's show-points setting and logs a book event tagged with
 * the book's English name and chapterNumber.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class PowerPointsToggle        implements View.OnClickListener {
    final PowerActivity activity;

    PowerPointsToggle( PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Toggles only while timeWarningShown is false. The event reports the value after the
        // toggle.
        if (!activity.timeWarningShown) {
            activity.settings.setShouldShowPoints(!activity.settings.getShouldShowPoints());
            activity.eventLogger.logBookEvent(activity.settings.getShouldShowPoints() ? "Show_Points" : "Hide_Points",
                    Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterNumber);
        }
    }
}
