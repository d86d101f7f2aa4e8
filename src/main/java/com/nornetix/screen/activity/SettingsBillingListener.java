/*
 * Listener for the result of acknowledging a purchase on the settings screen.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

class SettingsBillingListener implements AcknowledgePurchaseResponseListener {
    final SettingsActivity activity;

    SettingsBillingListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK response calls onAdsRemoved(false); any other code leaves the activity
        // unchanged, with no retry or message here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.onAdsRemoved(false);
        }
    }
}
