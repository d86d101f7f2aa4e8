/*
 * Cuts the game timer short: it cancels the timer, then calls its onFinish directly so the finish
 * logic runs at once.
 */
package com.nornetix.screen.activity;

class AvgMedianRangeTimerFinishRunnable implements Runnable {
    final AvgMedianRangeActivity activity;

    AvgMedianRangeTimerFinishRunnable(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        activity.gameTimer.onFinish();
    }
}
