// Stand-in for AdListener of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here; it is not that library. It has the callbacks the app overrides, as in SDK 19.x, where the int
// and the LoadAdError forms of onAdFailedToLoad stand side by side; the stand-in AdView calls both.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
