/*
 * Runnable that redraws the answer choices, then makes the fifty-fifty control clickable and
 * enabled again.
 */
package com.nornetix.screen.activity;

class EquationsResetRunnable implements Runnable {
    final EquationsActivity equationsActivity;

    EquationsResetRunnable(EquationsActivity activity) {
        this.equationsActivity = activity;
    }

    @Override
    public void run() {
        equationsActivity.renderChoices();
        equationsActivity.fiftyFiftyText.setClickable(true);
        equationsActivity.fiftyFiftyText.setEnabled(true);
    }
}
