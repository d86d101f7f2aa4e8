/*
 * Ends an equations quiz successfully. It stops the game timer, returns the book, chapter and
 * score to the caller, logs the finish and closes the screen.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.nornetix.model.Book;

class QuizFinishSuccessRunnable implements Runnable {
    final EquationsActivity activity;

    QuizFinishSuccessRunnable(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.gameTimer.cancel();

        Intent data = new Intent();
        data.putExtra("bookId", this.activity.bookId);
        data.putExtra("chapterId", this.activity.chapterId);
        // The "score" extra carries timeLimit.
        data.putExtra("score", this.activity.timeLimit);
        // setResult runs before finish, so the caller receives this result.
        this.activity.setResult(Activity.RESULT_OK, data);

        //Log event
        this.activity.appHelper.logEvent("Quiz FinishSuccess",
                Book.getEngNameById(this.activity.bookId),
                "Chapter " + this.activity.chapterId);

        this.activity.finish();
    }
}
