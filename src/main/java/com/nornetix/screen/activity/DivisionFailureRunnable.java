/*
 * Logs a "Quiz FinishFailure1" event with the English name of the DivisionActivity's book and its
 * chapter, then finishes that activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class DivisionFailureRunnable implements Runnable {

    final DivisionActivity activity;

    DivisionFailureRunnable(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.adHelper.logEvent("Quiz FinishFailure1", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        this.activity.finish();
    }

}
