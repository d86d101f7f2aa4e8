// Stand-in for MobileAds of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here; it is not that library. There is no ad service behind it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
