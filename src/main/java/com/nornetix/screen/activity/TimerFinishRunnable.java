/*
 * Ends the equations game at once by cancelling gameTimer and then calling its onFinish directly,
 * instead of waiting for the timer to run out.
 */
package com.nornetix.screen.activity;

class TimerFinishRunnable implements Runnable {

    final EquationsActivity activity;

    TimerFinishRunnable(EquationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        activity.gameTimer.onFinish();
    }
}
