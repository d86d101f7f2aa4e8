/*
 * Runnable that ends a SubtractionActivity quiz as a success. It cancels the quiz timer, returns
 * RESULT_OK (-1) with bookId, chapterId and score, logs "Quiz FinishSuccess" for the book and
 * chapter, and finishes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import com.nornetix.model.Book;

class SubtractionFinishRunnable implements Runnable {
    final SubtractionActivity activity;

    SubtractionFinishRunnable( SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.quizTimer.cancel();

        Intent data = new Intent();
        data.putExtra("bookId", activity.bookId);
        data.putExtra("chapterId", activity.chapterId);
        data.putExtra("score", activity.score);
        activity. setResult(-1, data);


        activity.analyticsHelper.trackEvent("Quiz FinishSuccess", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);

        activity.finish();
    }
}
