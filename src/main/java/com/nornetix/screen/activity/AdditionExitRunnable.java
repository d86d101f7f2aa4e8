/*
 * Runnable that ends the AdditionActivity it was built with; whoever runs it decides when the
 * screen closes.
 */
package com.nornetix.screen.activity;

/**
 * Closes the activity when run. No result is set here.
 */
class AdditionExitRunnable implements Runnable {
    final AdditionActivity activity;

    AdditionExitRunnable(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
