/*
 * Runnable holding three values. When run, it has the smallest/largest screen generate a question
 * from them, then makes the fifty-fifty view clickable and enabled again.
 */
package com.nornetix.screen.activity;

class SmallestLargestDelayedTask implements Runnable {

    final int firstValue;
    final int secondValue;
    final int thirdValue;
    final SmallestLargestActivity smallestLargestActivity;


    SmallestLargestDelayedTask(SmallestLargestActivity smallestLargestActivity, int firstValue, int secondValue, int thirdValue) {
        this.smallestLargestActivity = smallestLargestActivity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        // The question is generated before the fifty-fifty view is re-enabled.
        smallestLargestActivity.generateQuestion(firstValue, secondValue, thirdValue);
        smallestLargestActivity.fiftyFiftyView.setClickable(true);
        smallestLargestActivity.fiftyFiftyView.setEnabled(true);
    }
}
