// Stand-in for FullScreenContentCallback of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads),
// which is not served here; it is not that library.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
