/*
 * Failure exit for SmallestLargestActivity: it reads eventLogger, bookId and chapterId from the
 * activity, sends one event, then finishes.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class SmallestLargestFailureRunnable implements Runnable {

    final SmallestLargestActivity activity;

    SmallestLargestFailureRunnable(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Logs a failed quiz finish with the book's English name and the chapter, then closes the
        // screen.
        activity.eventLogger.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        // finish comes after logging, so the event is recorded before the screen closes. For
        // example, chapterId 3 is labelled "Chapter 3".
        activity.finish();
    }
}
