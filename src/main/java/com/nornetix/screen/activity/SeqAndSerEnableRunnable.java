/*
 * When run, sets up the choices and then re-enables the 50:50 view, which the flip lifeline
 * disables.
 */
package com.nornetix.screen.activity;

class SeqAndSerEnableRunnable implements Runnable {
    final SeqAndSerActivity activity;

    SeqAndSerEnableRunnable(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupChoices();
        activity.fiftyFiftyView.setClickable(true);
        activity.fiftyFiftyView.setEnabled(true);
    }
}
