/*
 * Runnable that ends a PowerActivity round: it cancels the quiz timer, returns the book id,
 * chapter number and remainingSeconds as the score to the caller with result code -1
 * (Activity.RESULT_OK), logs a finish event, then closes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import com.nornetix.model.Book;

class PowerFinishTask implements Runnable {
    final PowerActivity activity;

    PowerFinishTask(PowerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.quizTimer.cancel();
        Intent intent = new Intent();
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("chapterId", this.activity.chapterNumber);
        intent.putExtra("score", this.activity.remainingSeconds);
        activity.setResult(-1, intent);
        //analytics
        this.activity.eventLogger.logBookEvent("Quiz FinishSuccess", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterNumber);

        this.activity.finish();
    }
}
