package com.nornetix.screen.activity;

class ScoreCardBillingListener implements com.android.billingclient.api.c_2 {
    final ScoreCardActivity scoreCardActivity;

    ScoreCardBillingListener(ScoreCardActivity activity) {
        this.scoreCardActivity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.H billingResult) {
        // Only when a() returns 0 is the purchase completed; any other value is ignored.
        if (billingResult.a() == 0) {
            scoreCardActivity.onPurchaseComplete(false);
        }
    }
}
