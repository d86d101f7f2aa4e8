/*
 * Runnable that just finishes the statistics screen when run, so closing can be scheduled like any
 * other task.
 */
package com.nornetix.screen.activity;

class StatisticsFinishTask implements Runnable {

    final StatisticsActivity statisticsActivity;

    StatisticsFinishTask(StatisticsActivity statisticsActivity) {
        this.statisticsActivity = statisticsActivity;
    }

    @Override
    public void run() {
        statisticsActivity.finish();
    }
}
