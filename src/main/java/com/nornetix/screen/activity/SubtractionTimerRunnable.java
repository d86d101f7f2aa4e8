/*
 * Runnable that ends the activity's countdown at once instead of waiting for it to run out.
 */
package com.nornetix.screen.activity;

// Ends the countdown timer early
class SubtractionTimerRunnable implements Runnable {

    final SubtractionActivity activity;

    SubtractionTimerRunnable(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countDownTimer.cancel();
        // cancel() alone never calls onFinish(), so it is called here directly.
        activity.countDownTimer.onFinish();
    }
}
