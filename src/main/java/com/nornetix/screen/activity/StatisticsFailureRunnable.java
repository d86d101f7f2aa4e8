/*
 * Logs a quiz failure event for the current book and chapter, then finishes the statistics
 * activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class StatisticsFailureRunnable implements Runnable {
    final StatisticsActivity activity;

    StatisticsFailureRunnable(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // It uses the same event name as the average and median failure runnable, so both screens
        // report this failure alike.
        activity.adHelper.logEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        activity.finish();
    }
}
