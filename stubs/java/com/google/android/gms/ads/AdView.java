// Stand-in for AdView of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here; it is not that library. An empty view: each loadAd reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * setAdSize and setAdUnitId ignore their values, and loadAd never checks them, where the real
 * AdView throws IllegalStateException when either is unset.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                LoadAdError noFill = new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
                adListener.onAdFailedToLoad(noFill);
                adListener.onAdFailedToLoad(noFill.code);
            }
        });
    }
}
