/*
 * Shows the answer choices again through showChoices and makes the fifty-fifty button clickable
 * and enabled once more.
 */
package com.nornetix.screen.activity;

class BrainQuizzesRestoreRunnable implements Runnable {

    final BrainQuizzesActivity activity;

    BrainQuizzesRestoreRunnable(BrainQuizzesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showChoices();
        activity.fiftyFiftyButton.setClickable(true);
        activity.fiftyFiftyButton.setEnabled(true);
    }
}
