/*
 * Runnable that ends a DivisionActivity round: it cancels the main timer, returns the book id,
 * chapter id and timeLimit as the score to the caller with result code -1 (Activity.RESULT_OK),
 * logs a finish event, then closes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import com.nornetix.model.Book;

class DivisionFinishTask implements Runnable {
    final DivisionActivity activity;

    DivisionFinishTask(DivisionActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.mainTimer.cancel();
        Intent intent = new Intent();
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("chapterId", this.activity.chapterId);
        intent.putExtra("score", this.activity.timeLimit);
        this.activity.setResult(-1, intent);
        //analytics
        this.activity.adHelper.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);

        this.activity.finish();
    }
}
