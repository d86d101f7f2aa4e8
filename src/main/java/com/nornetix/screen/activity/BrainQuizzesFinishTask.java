/*
 * Ends a brain quiz successfully. The game timer is cancelled, and RESULT_OK is returned with the
 * book id, the chapter id and the activity's scoreThreshold as "score". A finish event is logged
 * before the activity closes.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.nornetix.model.Book;

class BrainQuizzesFinishTask implements Runnable {

    final BrainQuizzesActivity activity;

    BrainQuizzesFinishTask(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("bookId", activity.bookId);
        resultIntent.putExtra("chapterId", activity.chapterId);
        resultIntent.putExtra("score", activity.scoreThreshold);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.analytics.logEvent("Quiz FinishSuccess", Book.getEngNameById(activity.bookId), "Chapter " + activity.chapterId);
        activity.finish();
    }
}
