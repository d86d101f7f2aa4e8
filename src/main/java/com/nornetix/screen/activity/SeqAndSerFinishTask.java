/*
 * Runnable that ends the SeqAndSer quiz as a success. It cancels the countdown timer, returns book
 * id, chapter id and score with RESULT_OK, logs a finish event and closes the screen.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.content.Intent;

import com.nornetix.model.Book;

class SeqAndSerFinishTask implements Runnable {

    final SeqAndSerActivity seqAndSerActivity;


    SeqAndSerFinishTask(SeqAndSerActivity seqAndSerActivity) {
        this.seqAndSerActivity = seqAndSerActivity;
    }

    @Override
    public void run() {
        // Cancelling first keeps the timer from ticking or finishing after the screen closes.
        seqAndSerActivity.countDownTimer.cancel();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookId", seqAndSerActivity.bookId);
        returnIntent.putExtra("chapterId", seqAndSerActivity.chapterId);
        // The score extra carries timeLimit.
        returnIntent.putExtra("score", seqAndSerActivity.timeLimit);
        seqAndSerActivity.setResult(Activity.RESULT_OK, returnIntent);
        seqAndSerActivity.adsHelper.logEvent("Quiz FinishSuccess", Book.getEngNameById(seqAndSerActivity.bookId), "Chapter " + seqAndSerActivity.chapterId);
        seqAndSerActivity.finish();
    }
}
