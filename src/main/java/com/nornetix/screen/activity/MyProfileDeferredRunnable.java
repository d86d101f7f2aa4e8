/*
 * Runnable that hides the profile screen's info banner by calling hideInfoBanner when run.
 */
package com.nornetix.screen.activity;

class MyProfileDeferredRunnable implements Runnable {
    final MyProfileActivity activity;

    MyProfileDeferredRunnable(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideInfoBanner();
    }
}
