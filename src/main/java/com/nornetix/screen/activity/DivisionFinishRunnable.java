/*
 * Runnable that closes the division activity by calling its finish when run.
 */
package com.nornetix.screen.activity;

class DivisionFinishRunnable implements Runnable {
    final DivisionActivity activity;

    DivisionFinishRunnable(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
