/*
 * Fills the choice buttons through setChoiceButtons, then makes the fifty-fifty button clickable
 * and enabled again, the button that ActivityHolder locks during a flip.
 */
package com.nornetix.screen.activity;

class ShowChoicesRunnable implements Runnable {
    final BasicRandomActivity activity;

    ShowChoicesRunnable(BasicRandomActivity basicRandomActivity) {
        this.activity = basicRandomActivity;
    }

    @Override
    public void run() {
        activity.setChoiceButtons();
        activity.fiftyFiftyButton.setClickable(true);
        activity.fiftyFiftyButton.setEnabled(true);
    }
}
