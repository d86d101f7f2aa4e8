// Stand-in for LoadAdError of the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here; it is not that library.
package com.google.android.gms.ads;

public class LoadAdError {
    final int code;
    private final String message;

    /**
     * The domain is dropped here, while the real class keeps it for getDomain.
     */
    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
