/*
 * Handles the billing client's reply to a purchase acknowledgement. A successful reply goes to
 * SettingsActivity.onAdsRemoved, which stores the purchase, shows a toast and hides the remove-ads
 * row and the banner.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

// Handles the acknowledge purchase response
class SettingsAcknowledgePurchaseListener implements AcknowledgePurchaseResponseListener {

    final SettingsActivity activity;

    SettingsAcknowledgePurchaseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only code 0 (OK) reports the ads as removed to the activity. Any other result changes
     * nothing and shows nothing.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            // Passing false selects the purchase-success toast rather than the restore toast.
            activity.onAdsRemoved(false);
        }
    }
}
