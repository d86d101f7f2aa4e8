/*
 * Flips the stored show-points preference on each tap and logs an event with the book's English
 * name and the chapter.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class BasicRandomTogglePointsListener implements View.OnClickListener {
    final BasicRandomActivity activity;

    BasicRandomTogglePointsListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ignored while timeWarningShown is true.
        if (!activity.timeWarningShown) {
            activity.userPrefs.setShouldShowPoints(!activity.userPrefs.getShouldShowPoints());
            // The event name comes from the value read back after the flip, so turning points on
            // logs "SHow_Points" and turning them off logs "Hide_Points".
            activity.eventLogger
                .logBookEvent(activity.userPrefs.getShouldShowPoints() ? "SHow_Points" : "Hide_Points",
                   Book.getEngNameById(activity.bookId),
                   "Chapter " + activity.chapterId);
        }
    }
}
