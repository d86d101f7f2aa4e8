/*
 * Runnable that ends a multiplication quiz as a success. It stops the question timer, returns book
 * id, chapter id and score with RESULT_OK, logs a finish event and closes the screen.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.nornetix.model.Book;

class MultiplicationFinishTask implements Runnable {

    final MultiplicationActivity multiplicationActivity;


    MultiplicationFinishTask(MultiplicationActivity multiplicationActivity) {
        this.multiplicationActivity = multiplicationActivity;
    }

    @Override
    public void run() {
        // The timer is cancelled first so it cannot tick or finish after the activity closes.
        multiplicationActivity.questionTimer.cancel();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookId", multiplicationActivity.bookId);
        returnIntent.putExtra("chapterId", multiplicationActivity.chapterId);
        // The score extra carries coinsLimit.
        returnIntent.putExtra("score", multiplicationActivity.coinsLimit);
        multiplicationActivity.setResult(Activity.RESULT_OK, returnIntent);
        multiplicationActivity.adHelper.logEvent("Quiz FinishSuccess", Book.getEngNameById(multiplicationActivity.bookId), "Chapter " + multiplicationActivity.chapterId);
        multiplicationActivity.finish();
    }
}
