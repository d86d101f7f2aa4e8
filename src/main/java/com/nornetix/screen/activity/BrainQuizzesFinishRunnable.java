/*
 * Runnable that closes the brain quizzes activity when run, so the close can be scheduled as a
 * task instead of done inline.
 */
package com.nornetix.screen.activity;

// Finish activity runnable
class BrainQuizzesFinishRunnable implements Runnable {

    final BrainQuizzesActivity activity;

    BrainQuizzesFinishRunnable(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
