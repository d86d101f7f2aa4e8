/*
 * Runnable that logs a "Quiz FinishFailure1" event for the current book and chapter, then finishes
 * the EquationsActivity without setting a result.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class EquationsFinishRunnable implements Runnable {
    final EquationsActivity activity;

    EquationsFinishRunnable(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appHelper.trackEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId),
                "Chapter " + activity.chapterId);
        activity.finish();
    }
}
