/*
 * Receives the billing library's result for consuming one purchase. After a successful consume it
 * passes that same purchase back to the home activity's handlePurchase, with false as the second
 * argument. The purchase is fixed at construction, so each listener instance serves exactly one
 * consume call.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

class HomePurchaseConsumeListener implements ConsumeResponseListener {
    final HomeActivity activity;
    final Purchase purchase;

    HomePurchaseConsumeListener(HomeActivity activity, Purchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String s) {
        // Code 0 is the billing library's OK response. The purchase is handled only after a
        // successful consume, and any other result is dropped.
        if (result.getResponseCode() == 0) {
            activity.handlePurchase(purchase, false);
        }
    }
}
