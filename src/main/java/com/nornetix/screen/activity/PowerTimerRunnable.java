/*
 * Cuts the Power quiz short: cancelling first stops further ticks, then onFinish runs the timer's
 * end path at once.
 */
package com.nornetix.screen.activity;

class PowerTimerRunnable implements Runnable {
    final PowerActivity activity;

    PowerTimerRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.quizTimer.cancel();
        activity.quizTimer.onFinish();
    }
}
