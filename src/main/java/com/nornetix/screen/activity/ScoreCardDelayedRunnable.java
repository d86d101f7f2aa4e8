/*
 * Wraps the score card activity's customize-timer dialog call as a Runnable.
 */
package com.nornetix.screen.activity;

/**
 * Delayed runnable for showing customize timer dialog.
 */
class ScoreCardDelayedRunnable implements Runnable {
    private final ScoreCardActivity activity;

    ScoreCardDelayedRunnable(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception from opening the dialog is printed and dropped, so run() never throws to
        // the thread executing it.
        try {activity.showCustomizeTimerDialog();}
        catch (Exception ex) {ex.printStackTrace();}
    }
}
