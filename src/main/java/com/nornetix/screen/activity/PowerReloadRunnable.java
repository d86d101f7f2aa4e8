package com.nornetix.screen.activity;

/**
 * Shows the choices again and re-enables the hide-choices button.
 */
class PowerReloadRunnable implements Runnable {
    private final PowerActivity activity;

    PowerReloadRunnable(PowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetChoicesAnswers();
        activity.fiftyFiftyButton.setClickable(true);
        activity.fiftyFiftyButton.setEnabled(true);
    }
}
