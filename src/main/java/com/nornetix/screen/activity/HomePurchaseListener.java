package com.nornetix.screen.activity;

class HomePurchaseListener implements com.android.billingclient.api.AcknowledgePurchaseResponseListener {
    final HomeActivity activity;
    final com.android.billingclient.api.Purchase product;

    HomePurchaseListener(HomeActivity activity, com.android.billingclient.api.Purchase product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult res) {
        // handlePurchase runs only when res.getResponseCode() returns 0. Any other value is dropped here. The
        // product passed is the one fixed at construction.
        if (res.getResponseCode() == 0) {
            activity.handlePurchase(product, false);
        }
    }
}
