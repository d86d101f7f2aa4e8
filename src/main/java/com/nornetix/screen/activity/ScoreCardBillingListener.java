/*
 * Purchase acknowledgement listener that calls onPurchaseComplete(false) on the score card
 * activity when billing reports success. Any other response code leaves the activity untouched.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class ScoreCardBillingListener implements AcknowledgePurchaseResponseListener {
    final ScoreCardActivity scoreCardActivity;

    ScoreCardBillingListener(ScoreCardActivity activity) {
        this.scoreCardActivity = activity;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only when getResponseCode() returns 0 is the purchase completed; any other value is ignored.
        if (billingResult.getResponseCode() == 0) {
            scoreCardActivity.onPurchaseComplete(false);
        }
    }
}
