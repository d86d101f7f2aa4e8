/*
 * Ends a completed quiz from StatisticsActivity: cancels the activity's timer before anything
 * else, returns bookId, chapterId and score with result code -1, logs "Quiz FinishSuccess" and
 * finishes.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

import com.nornetix.model.Book;

class StatisticsFinishRunnable implements Runnable {

    final StatisticsActivity activity;

    StatisticsFinishRunnable(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.timer.cancel();
        Intent intent = new Intent();
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("chapterId", this.activity.chapterId);
        intent.putExtra("score", this.activity.score);
        this.activity.setResult(-1, intent);
        this.activity.analytics.logEvent("Quiz FinishSuccess", Book.getEngNameById(this.activity.bookId), "Chapter " + this.activity.chapterId);
        this.activity.finish();
    }

}
