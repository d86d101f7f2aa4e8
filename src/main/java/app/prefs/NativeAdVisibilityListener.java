/*
 * Ad listener from com.facebook.ads that ties two container layouts to the outcome of an ad
 * request. onAdLoaded makes both visible, and onError sets both to GONE so they take no space.
 * Click and impression callbacks are ignored. Neither change is made while the activity is
 * finishing, so views of a closing screen are left as they are.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class NativeAdVisibilityListener implements AdListener {
    NativeAdVisibilityListener(Activity activity, LinearLayout linearLayout, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.linearContainer = linearLayout;
        this.relativeContainer = relativeLayout;
    }

    final Activity activity;
    final LinearLayout linearContainer;
    final RelativeLayout relativeContainer;

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (!activity.isFinishing()) {
            linearContainer.setVisibility(View.VISIBLE);
            relativeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (!activity.isFinishing()) {
            linearContainer.setVisibility(View.GONE);
            relativeContainer.setVisibility(View.GONE);
        }
    }
}
