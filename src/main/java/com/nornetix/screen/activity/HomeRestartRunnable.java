/*
 * Starts a new HomeActivity from the application context with fixed intent flags; any exception
 * from starting it is printed and swallowed, so run returns normally.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

class HomeRestartRunnable implements Runnable {

    final HomeActivity activity;

    HomeRestartRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), HomeActivity.class);
            intent.setFlags(268468224);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
