/*
 * Runnable that closes the SubtractionActivity it was built with by calling its finish method when
 * run.
 */
package com.nornetix.screen.activity;

class SubtractionFinishTask implements Runnable {
    final SubtractionActivity activity;

    SubtractionFinishTask(SubtractionActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
