/*
 * Closes AvgMedianRangeActivity by calling finish when the runnable is run.
 */
package com.nornetix.screen.activity;

class AvgMedianRangeFinishRunnable implements Runnable {

    final AvgMedianRangeActivity activity;

    AvgMedianRangeFinishRunnable(AvgMedianRangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
