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
        activity.showChoices();
        activity.tv5050.setClickable(true);
        activity.tv5050.setEnabled(true);
    }
}
