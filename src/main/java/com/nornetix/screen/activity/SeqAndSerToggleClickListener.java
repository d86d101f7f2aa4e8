/*
 * Flips the shouldShowPoints preference and logs the new state with the book name and chapter.
 * This happens only while the current question is unanswered.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

/**
 * Toggles whether the points are shown.
 */
class SeqAndSerToggleClickListener implements View.OnClickListener {

    final SeqAndSerActivity activity;

    SeqAndSerToggleClickListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.answered) {
            activity.prefs.setShouldShowPoints(!activity.prefs.shouldShowPoints());
            // The preference is read again after the toggle, so the event names the new state. If
            // points were hidden, the click logs "Show_Points".
            activity.adsHelper.logBookEvent(activity.prefs.shouldShowPoints() ? "Show_Points" : "Hide_Points", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        }
    }
}
