/*
 * Ends a failed quiz. It logs "Quiz FinishFailure1" with the book's English name and chapter
 * label, then finishes the activity.
 */
package com.nornetix.screen.activity;

import com.nornetix.model.Book;

class QuizFailureRunnable implements Runnable {

    final BrainQuizzesActivity activity;

    QuizFailureRunnable(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The chapter label is built by concatenation, so chapterId 3 gives "Chapter 3".
        activity.analytics.logBookEvent("Quiz FinishFailure1", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        activity.finish();
    }
}
