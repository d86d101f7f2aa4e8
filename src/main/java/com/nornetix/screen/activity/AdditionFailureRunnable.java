/*
 * Runnable that, when run, logs a "Quiz FinishFailure1" event with the book's English name and
 * chapter, then finishes the addition activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class AdditionFailureRunnable implements Runnable {
    final AdditionActivity additionActivity;

    AdditionFailureRunnable(AdditionActivity activity) {
        this.additionActivity = activity;
    }

    @Override
    public void run() {
        additionActivity.adsHelper.trackEvent("Quiz FinishFailure1", Book.getEngNameById(additionActivity.bookId), "Chapter " + additionActivity.chapterId);
        additionActivity.finish();
    }
}
