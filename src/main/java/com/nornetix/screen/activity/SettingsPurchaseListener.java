/*
 * Receives SKU details for the settings screen and turns them into stored prices and button
 * labels. It rebuilds the activity's skuDetails list, saves each SKU's price to the database, sets
 * the remove-ads and buy-coins texts from database values, then resumes a purchase that was
 * waiting on these details.
 */
package com.nornetix.screen.activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nornetix.R;
import com.nornetix.model.IAPItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SettingsPurchaseListener implements SkuDetailsResponseListener {

    final SettingsActivity activity;

    SettingsPurchaseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> purchases) {
        // Only continue once details for every queried SKU have arrived
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() == activity.skus.size()) {
            try {
                HashMap<String, String> iapPrices = new HashMap<>();
                // Replaces the list rather than adding to it, so a repeat response does not leave
                // duplicates.
                activity.skuDetails = new ArrayList<>();

                for (SkuDetails skuDetail : purchases) {
                    activity.skuDetails.add(skuDetail);
                    // Keyed by SKU, so a repeated SKU keeps only its last price.
                    iapPrices.put(skuDetail.getSku(), skuDetail.getPrice());
                }
                activity.database.updateIapPrices(iapPrices);
                activity.removeAdsText.setText(String.format("%s : %s", activity.getString(R.string.remove_ads), activity.database.getInAppPrice()));

                List<IAPItem> iapItems = activity.database.getIAPItems();
                // The buy-coins label uses the first IAP item from the database; an empty list
                // throws and is caught below, which also skips the pending purchase.
                activity.buyCoinsText.setText(String.format("%s : %s", activity.getString(R.string.buy_coins), iapItems.get(0).getPrice()));
                // The purchase runs here only when a flow was already started, using the SKU
                // stored at that time.
                if (activity.purchaseFlowStarted)
                    activity.purchaseProduct(activity.pendingSku);

            } catch (Exception e) {
                // Any failure in the database or label steps is printed and the rest of the update
                // is skipped.
                e.printStackTrace();
            }
        }
    }
}
