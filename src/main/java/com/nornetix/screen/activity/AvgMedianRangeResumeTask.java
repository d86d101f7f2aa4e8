/*
 * Restores the quiz screen of an AvgMedianRangeActivity by showing its answer choices again and
 * making its fiftyFiftyButton both clickable and enabled.
 */
package com.nornetix.screen.activity;

class AvgMedianRangeResumeTask implements Runnable {
    final AvgMedianRangeActivity activity;

    AvgMedianRangeResumeTask(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showChoices();
        this.activity.fiftyFiftyButton.setClickable(true);

        this.activity.fiftyFiftyButton.setEnabled(true);
    }
}
