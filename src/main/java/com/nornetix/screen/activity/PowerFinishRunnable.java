/*
 * Runnable that closes the power activity by calling its finish when run.
 */
package com.nornetix.screen.activity;

class PowerFinishRunnable implements Runnable {
    final PowerActivity activity;

    PowerFinishRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
