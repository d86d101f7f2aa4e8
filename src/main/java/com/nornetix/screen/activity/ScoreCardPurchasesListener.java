package com.nornetix.screen.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the SKU details result on the score card.
 */
class ScoreCardPurchasesListener implements com.android.billingclient.api.U {
    final ScoreCardActivity activity;

    ScoreCardPurchasesListener(ScoreCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.H billingResult, List<com.android.billingclient.api.Q> skuDetailsList) {
        // Goes on only when a() is 0 and the list is non-null. The list must also hold exactly as
        // many entries as inAppSkus; a shorter or longer list is ignored.
        if (billingResult.a() == 0 && skuDetailsList != null && skuDetailsList.size() == this.activity.inAppSkus.size()) {
            try {
                HashMap<String, String> inappPrices = new HashMap<>();
                // Replaced on each accepted result. An exception partway through leaves it partly
                // filled.
                this.activity.purchaseList = new ArrayList<>();
                for (com.android.billingclient.api.Q details : skuDetailsList) {
                    this.activity.purchaseList.add(details);
                    // If two entries share the same b() key, the later one wins.
                    inappPrices.put(details.b(), details.a());
                }
                this.activity.settings.updatePrices(inappPrices);
                // A purchase requested before the details arrived is carried out now. Otherwise
                // the remove-ads dialog opens with the stored price.
                if (this.activity.purchaseQueued) {
                    this.activity.purchaseItem(this.activity.pendingSku);
                } else {
                    this.activity.showRemoveAdsDialog(this.activity.settings.getIapPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
