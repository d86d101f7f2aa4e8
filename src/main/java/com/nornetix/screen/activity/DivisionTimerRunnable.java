/*
 * Ends the Division quiz at once: cancel stops further timer callbacks, then onFinish runs the
 * timeout path directly.
 */
package com.nornetix.screen.activity;

class DivisionTimerRunnable implements Runnable {
    final DivisionActivity activity;

    DivisionTimerRunnable(DivisionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainTimer.cancel();
        activity.mainTimer.onFinish();
    }
}
