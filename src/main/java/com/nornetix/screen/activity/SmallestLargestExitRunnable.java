package com.nornetix.screen.activity;

/**
 * Closes the activity when run. No result is set here.
 */
class SmallestLargestFinishRunnable3 implements Runnable {
    final SmallestLargestActivity activity;

    SmallestLargestFinishRunnable3(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
