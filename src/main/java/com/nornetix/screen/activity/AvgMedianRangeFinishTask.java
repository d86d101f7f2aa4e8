/*
 * Ends the AvgMedianRangeActivity quiz with success: it returns the book id, chapter id and
 * maxPoints as "score" with RESULT_OK (-1), logs a success event and closes the activity.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import com.nornetix.model.Book;

class AvgMedianRangeFinishTask implements Runnable {
    final AvgMedianRangeActivity activity;

    AvgMedianRangeFinishTask(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The points timer is cancelled first so that no further ticks reach the activity while it
        // finishes.
        this.activity.pointsTimer.cancel();
        Intent i = new Intent();
        i.putExtra("bookId", this.activity.bookId);
        i.putExtra("chapterId", this.activity.chapterId);
        i.putExtra("score", this.activity.maxPoints);
        this.activity.setResult(-1, i);
        this.activity.adHelper.logEvent("Quiz FinishSuccess", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        this.activity.finish();
    }
}
