/*
 * Ends a SmallestLargest quiz successfully: it stops gameTimer, returns bookId, chapterId and a
 * "score" extra to the caller, logs "Quiz FinishSuccess" and finishes.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.nornetix.model.Book;

class SmallestLargestFinishRunnable implements Runnable {

    final SmallestLargestActivity activity;

    SmallestLargestFinishRunnable(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        Intent i = new Intent();
        i.putExtra("bookId", activity.bookId);
        i.putExtra("chapterId", activity.chapterId);
        // The "score" extra carries timeLimitMillis.
        i.putExtra("score", activity.timeLimitMillis);
        // setResult must run before finish for the caller to receive RESULT_OK and these extras.
        activity.setResult(Activity.RESULT_OK, i);
        activity.adHelper.logEvent("Quiz FinishSuccess", Book.getEngNameById(activity.bookId),
                "Chapter " + activity.chapterId);
        activity.finish();
    }

}
