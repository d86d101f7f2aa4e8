/*
 * Click handler that flips the stored show-points preference and logs the new state as a book
 * event with the book's English name and chapter.
 */
package com.nornetix.screen.activity;

import android.view.View;

import com.nornetix.model.Book;

class BrainQuizzesPointsClickListener implements View.OnClickListener {
    final BrainQuizzesActivity activity;

    BrainQuizzesPointsClickListener(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Clicks are ignored while the activity's isProcessing flag is set.
        if(!this.activity.isProcessing) {
            this.activity.prefs.setShouldShowPoints(!this.activity.prefs.shouldShowPoints());
            this.activity.analytics.logBookEvent(this.activity.prefs.shouldShowPoints()?"Show_Points":"Hide_Points", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        }

    }
}
