/*
 * On tap, unless popupShowing is true, flips the show-points preference and logs "Show_Points" or
 * "Hide_Points" for the new value, with the book name and chapter number.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class SubtractionTogglePointsListener implements View.OnClickListener {
    final SubtractionActivity activity;

    SubtractionTogglePointsListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.popupShowing) {
            activity.prefs.setShouldShowPoints(!activity.prefs.shouldShowPoints());
            activity.analytics.logEvent(activity.prefs.shouldShowPoints() ? "Show_Points" : "Hide_Points",
                                 Book.getEngNameById(activity.bookId),
                                 "Chapter " + activity.chapterNumber);
        }
    }
}
