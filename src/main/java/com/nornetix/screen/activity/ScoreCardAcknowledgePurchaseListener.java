/*
 * Holds a ScoreCardActivity and, in its single callback, records the purchase through that
 * activity's onPurchaseComplete with false, so the ordinary success message is shown rather than
 * the restore one.
 */
package com.nornetix.screen.activity;

class ScoreCardAcknowledgePurchaseListener implements com.android.billingclient.api.c_2 {

    final ScoreCardActivity activity;

    ScoreCardAcknowledgePurchaseListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.H billingResult) {
        // The purchase is completed only when a() returns 0. Any other value leaves the screen
        // unchanged.
        if(billingResult.a() == 0) {
            activity.onPurchaseComplete(false);
        }
    }
}
