/*
 * Logs a "Quiz FinishFailure1" book event with the English name of PowerActivity's book and its
 * chapter number, then finishes that activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class PowerFailureRunnable implements Runnable {

    final PowerActivity activity;

    PowerFailureRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.eventLogger.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterNumber);
        this.activity.finish();
    }
}
