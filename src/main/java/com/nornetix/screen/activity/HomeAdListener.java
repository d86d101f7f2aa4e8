/*
 * Home-screen ad listener whose a() may load another big ad and then navigates to any stored
 * pendingClickId; the other overrides do nothing.
 */
package com.nornetix.screen.activity;

import com.google.android.gms.ads.c_2;

class HomeAdListener extends c_2 {
    final HomeActivity activity;

    HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Loads only when online and the tap counter is at least adBigApp - 1, e.g. a counter of 4
        // or more when adBigApp is 5.
        if (activity.userPrefs.getTapCounter() >= activity.configManager.getValue("adBigApp") - 1) {
            if (activity.networkChecker.isConnected()) {
                activity.loadBigAd();
            }
        }
        if (activity.pendingClickId != 0) {
            activity.navigateByViewId(activity.pendingClickId);
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {
    }

    @Override
    public void d() {
    }

    @Override
    public void a(int errorCode) {
    }
}
