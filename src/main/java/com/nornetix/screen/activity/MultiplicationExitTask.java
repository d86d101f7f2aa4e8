package com.nornetix.screen.activity;

/**
 * Finishes the multiplication activity when run. No result is set.
 */
class MultiplicationFinishTask2 implements Runnable {

    final MultiplicationActivity activity;

    MultiplicationFinishTask2(MultiplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
