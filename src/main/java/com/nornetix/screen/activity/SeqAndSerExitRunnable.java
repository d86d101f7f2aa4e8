package com.nornetix.screen.activity;

/**
 * Closes the activity when run, without setting a result.
 */
class SeqAndSerFinishRunnable2 implements Runnable {
    final SeqAndSerActivity seqAndSerActivity;

    SeqAndSerFinishRunnable2(SeqAndSerActivity activity) {
        this.seqAndSerActivity = activity;
    }

    @Override
    public void run() {
        seqAndSerActivity.finish();
    }
}
