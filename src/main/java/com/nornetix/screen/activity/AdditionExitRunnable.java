package com.nornetix.screen.activity;

/**
 * Closes the activity when run. No result is set here.
 */
class AdditionFinishRunnable2 implements Runnable {
    final AdditionActivity activity;

    AdditionFinishRunnable2(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
