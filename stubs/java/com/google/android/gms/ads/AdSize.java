// Stand-in for AdSize of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here; it is not that library.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
