/*
 * Runnable holding two values. When run, it has the addition screen show answer choices for them,
 * then makes the fifty-fifty view clickable and enabled again.
 */
package com.nornetix.screen.activity;

class AdditionDelayedTask implements Runnable {

    final int firstValue;
    final int secondValue;
    final AdditionActivity additionActivity;


    AdditionDelayedTask(AdditionActivity additionActivity, int firstValue, int secondValue) {
        this.additionActivity = additionActivity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        additionActivity.showChoices(firstValue, secondValue);
        additionActivity.fiftyFiftyView.setClickable(true);
        additionActivity.fiftyFiftyView.setEnabled(true);
    }
}
