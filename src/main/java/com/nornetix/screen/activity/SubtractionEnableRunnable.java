/*
 * Shows the next question for the stored operands, then re-enables the answer button. Because of
 * this order, the button only accepts input once the new question is displayed.
 */
package com.nornetix.screen.activity;

class SubtractionEnableRunnable implements Runnable {

    final SubtractionActivity activity;
    final int firstValue;
    final int secondValue;

    SubtractionEnableRunnable(SubtractionActivity activity, int firstValue, int secondValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        activity.showQuestion(firstValue, secondValue);
        activity.answerButton.setClickable(true);
        activity.answerButton.setEnabled(true);
    }
}
