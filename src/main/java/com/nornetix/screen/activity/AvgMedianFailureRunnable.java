/*
 * Logs a quiz failure event for the current book and chapter, then closes the activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class AvgMedianFailureRunnable implements Runnable {
    final AvgMedianRangeActivity activity;

    AvgMedianFailureRunnable(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This event name differs from the timer's timeout event, so the two ways of failing are
        // logged apart.
        activity.adHelper.logEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        activity.finish();
    }
}
