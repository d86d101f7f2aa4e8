/*
 * Ends the AdditionActivity's answer timer at once by cancelling answerTimer and then calling its
 * onFinish directly, so the finish handling runs now instead of at expiry.
 */
package com.nornetix.screen.activity;

class AdditionTimerRunnable implements Runnable {

    final AdditionActivity activity;

    AdditionTimerRunnable(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.answerTimer.cancel();
        activity.answerTimer.onFinish();
    }
}
