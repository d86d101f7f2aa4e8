/*
 * Wraps SmallestLargestActivity so that finishing it can be posted or delayed as a Runnable.
 * Unlike SmallestLargestFailureRunnable, it logs nothing first.
 */
package com.nornetix.screen.activity;

/**
 * Closes the activity when run. No result is set here.
 */
class SmallestLargestExitRunnable implements Runnable {
    final SmallestLargestActivity activity;

    SmallestLargestExitRunnable(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
