/*
 * Runnable that leaves the splash screen: it opens the login screen while the stored login flag is
 * unset and the home screen once it is set.
 */
package com.nornetix.screen.activity;

import android.content.Intent;

// Setup navigation
class SplashNavigationRunnable implements Runnable {

    final SplashScreenActivity activity;

    SplashNavigationRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.userPrefs.getLoginCompleted()) {
            activity.launchIntent = new Intent(activity, LoginActivity.class);
        } else {
            activity.launchIntent = new Intent(activity, HomeActivity.class);
        }
        activity.startActivity(activity.launchIntent);
        // Finishing takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        activity.finish();
    }
}
