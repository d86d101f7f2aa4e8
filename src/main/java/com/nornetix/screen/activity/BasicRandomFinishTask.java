/*
 * Runnable that closes the BasicRandomActivity it was built with by calling its finish method when
 * run.
 */
package com.nornetix.screen.activity;

class BasicRandomFinishTask implements Runnable {
    final BasicRandomActivity activity;

    BasicRandomFinishTask(BasicRandomActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
