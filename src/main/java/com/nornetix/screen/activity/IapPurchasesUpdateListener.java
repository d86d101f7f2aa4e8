/*
 * Billing callback that acts only when its checks pass. It then stores each received entry in
 * IAPCoinsBillingActivity, saves a price map to coinStore, refreshes the button labels and carries
 * out a waiting purchase.
 */
package com.nornetix.screen.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class IapPurchasesUpdateListener implements com.android.billingclient.api.U {

    final IAPCoinsBillingActivity activity;

    IapPurchasesUpdateListener(IAPCoinsBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.H billingResult, List<com.android.billingclient.api.Q> purchases) {
        // Nothing changes unless a() on the first argument returns 0 and the list is non-null with
        // exactly as many entries as activity.skus; for example, 3 skus with 2 entries keeps the
        // old list.
        if (billingResult.a() == 0 && purchases != null && purchases.size() == activity.skus.size()) {
            try {
                HashMap<String, String> priceMap = new HashMap<>();
                activity.skuDetailsList = new ArrayList<>();
                for (com.android.billingclient.api.Q skuDetails : purchases) {
                    activity.skuDetailsList.add(skuDetails);
                    // Keys come from b() and values from a(); a repeated key keeps only its last
                    // value.
                    priceMap.put(skuDetails.b(), skuDetails.a());
                }
                activity.coinStore.savePrices(priceMap);
                activity.updateButtonLabels();

                // if purchase is pending then do the purchase
                if (activity.purchasePending) {
                    activity.purchaseSku(activity.pendingSku);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
