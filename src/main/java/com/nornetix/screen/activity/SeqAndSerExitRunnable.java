/*
 * Wraps one SeqAndSerActivity so that closing it can be passed around as a Runnable and run later.
 */
package com.nornetix.screen.activity;

/**
 * Closes the activity when run, without setting a result.
 */
class SeqAndSerExitRunnable implements Runnable {
    final SeqAndSerActivity seqAndSerActivity;

    SeqAndSerExitRunnable(SeqAndSerActivity activity) {
        this.seqAndSerActivity = activity;
    }

    @Override
    public void run() {
        seqAndSerActivity.finish();
    }
}
