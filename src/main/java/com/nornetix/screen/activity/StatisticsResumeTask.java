/*
 * Restores the StatisticsActivity quiz screen by showing its answer choices again and making
 * fiftyButton both clickable and enabled.
 */
package com.nornetix.screen.activity;

class StatisticsResumeTask implements Runnable {
    final StatisticsActivity activity;

    StatisticsResumeTask(StatisticsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showChoices();
        this.activity.fiftyButton.setClickable(true);

        this.activity.fiftyButton.setEnabled(true);
    }
}
