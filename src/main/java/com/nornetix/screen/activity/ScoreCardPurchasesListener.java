package com.nornetix.screen.activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the SKU details result on the score card.
 */
class ScoreCardPurchasesListener implements SkuDetailsResponseListener {
    final ScoreCardActivity activity;

    ScoreCardPurchasesListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Goes on only when getResponseCode() is 0 and the list is non-null. The list must also hold exactly as
        // many entries as inAppSkus; a shorter or longer list is ignored.
        if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() == this.activity.inAppSkus.size()) {
            try {
                HashMap<String, String> inappPrices = new HashMap<>();
                // Replaced on each accepted result. An exception partway through leaves it partly
                // filled.
                this.activity.purchaseList = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    this.activity.purchaseList.add(details);
                    // If two entries share the same SKU, the later one wins.
                    inappPrices.put(details.getSku(), details.getPrice());
                }
                this.activity.database.updateIapPrices(inappPrices);
                // A purchase requested before the details arrived is carried out now. Otherwise
                // the remove-ads dialog opens with the stored price.
                if (this.activity.purchaseQueued) {
                    this.activity.purchaseItem(this.activity.pendingSku);
                } else {
                    this.activity.showRemoveAdsDialog(this.activity.database.getInAppPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
