package com.nornetix.screen.activity;

class HomePurchaseListener implements com.android.billingclient.api.c_2 {
    final HomeActivity activity;
    final com.android.billingclient.api.N product;

    HomePurchaseListener(HomeActivity activity, com.android.billingclient.api.N product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void a(com.android.billingclient.api.H res) {
        // handlePurchase runs only when res.a() returns 0. Any other value is dropped here. The
        // product passed is the one fixed at construction.
        if (res.a() == 0) {
            activity.handlePurchase(product, false);
        }
    }
}
