/*
 * Cuts the game timer short: it cancels the timer, then calls its onFinish directly so the finish
 * logic runs at once.
 */
package com.nornetix.screen.activity;

class StatisticsTimerFinishRunnable implements Runnable {
    final StatisticsActivity activity;

    StatisticsTimerFinishRunnable(StatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        activity.gameTimer.onFinish();
    }
}
