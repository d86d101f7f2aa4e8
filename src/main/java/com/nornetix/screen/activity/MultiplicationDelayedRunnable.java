/*
 * When run, shows the choices for the given position and then re-enables the 50:50 view, which the
 * flip lifeline disables.
 */
package com.nornetix.screen.activity;

class MultiplicationDelayedRunnable implements Runnable {
    final MultiplicationActivity activity;
    final int position;

    MultiplicationDelayedRunnable(MultiplicationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.showChoices(position);
        activity.fiftyFiftyView.setClickable(true);
        activity.fiftyFiftyView.setEnabled(true);
    }
}
