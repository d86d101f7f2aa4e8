/*
 * Subclasses c_2 for the settings screen. Only its no-argument a() does anything: it reloads the
 * interstitial ad when the tap counter is near the adBigApp limit and the network is available.
 */
package com.nornetix.screen.activity;

class SettingsInterstitialAdListener extends com.google.android.gms.ads.c_2 {
    final SettingsActivity activity;

    SettingsInterstitialAdListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // The threshold is one below the stored preference, e.g. adBigApp 5 reloads once the
        // counter reaches 4.
        if (activity.preferences.getTapCounter() >= activity.database.getAdPreference("adBigApp") - 1
                && activity.networkHelper.isNetworkAvailable()) {
            activity.loadInterstitialAd();
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }
}
