/*
 * Ends a brain quiz round at once: it cancels the game timer so no more ticks arrive, then calls
 * onFinish directly to run the time-out path.
 */
package com.nornetix.screen.activity;

class TimeUpRunnable implements Runnable {
    final BrainQuizzesActivity activity;

    TimeUpRunnable(BrainQuizzesActivity brainQuizzesActivity) {
        this.activity = brainQuizzesActivity;
    }

    @Override
    public void run() {
        activity.gameTimer.cancel();
        activity.gameTimer.onFinish();
    }
}
