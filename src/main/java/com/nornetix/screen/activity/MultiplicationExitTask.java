/*
 * Closes the multiplication activity when run. Holding the activity lets the finish be handed
 * around as a Runnable and run later.
 */
package com.nornetix.screen.activity;

/**
 * Finishes the multiplication activity when run. No result is set.
 */
class MultiplicationExitTask implements Runnable {

    final MultiplicationActivity activity;

    MultiplicationExitTask(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
