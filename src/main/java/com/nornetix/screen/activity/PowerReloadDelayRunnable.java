package com.nornetix.screen.activity;

/**
 * Delayed runnable for showing the choices again.
 * Re-enables hide choices button.
 */
class PowerReloadDelayRunnable implements Runnable {
    private final PowerActivity activity;

    PowerReloadDelayRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Touches views, so it has to run on the UI thread. Clickable and enabled are both
        // restored.
        activity.resetChoicesAnswers();
        activity.fiftyFiftyButton.setClickable(true);
        activity.fiftyFiftyButton.setEnabled(true);
    }
}
