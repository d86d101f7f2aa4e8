/*
 * Listener that toggles two banner layouts and can chain a new banner request through
 * AppUtils.loadBannerAd. Its a(int) override hides both layouts and, below a limit read from the
 * database, requests another load; its d() override shows both layouts. Both overrides skip all
 * view work once the activity is finishing.
 */
package app.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import app.database.DatabaseHelper;

final class BannerAdListener extends com.google.android.gms.ads.c_2 {
    final Activity activity;
    final RelativeLayout container;
    final RelativeLayout fallbackContainer;
    final int attempt;
    final AdView adView;

    BannerAdListener(Activity activity, RelativeLayout container, RelativeLayout fallbackContainer, int attempt, AdView adView) {
        this.activity = activity;
        this.container = container;
        this.fallbackContainer = fallbackContainer;
        this.attempt = attempt;
        this.adView = adView;
    }

    @Override
    public void a(int i) {
        super.a(i);
        if (!activity.isFinishing()) {
            container.setVisibility(View.GONE);
            fallbackContainer.setVisibility(View.GONE);

            // Retry loading until the configured number of failed attempts is reached
            if (this.attempt < new DatabaseHelper(activity).getAdPreference("adSmallAmTryFailure")) {
                // The new request uses fallbackContainer and attempt + 1; e.g. with a stored limit
                // of 2, a listener built with attempt 1 requests attempt 2, and one built with
                // attempt 2 requests nothing.
                AppUtils.loadBannerAd(activity, fallbackContainer,adView, this.attempt + 1);
            }
        }
    }

    @Override
    public void d() {
        super.d();
        if (!activity.isFinishing()) {
            container.setVisibility(View.VISIBLE);
            fallbackContainer.setVisibility(View.VISIBLE);
        }
    }
}
