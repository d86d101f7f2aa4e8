/*
 * Click handler that dismisses its dialog first, then asks ScoreCardActivity.purchaseItem to buy
 * one fixed in-app SKU.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ScoreCardPurchaseListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    ScoreCardPurchaseListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.purchaseItem("com.nornetix.inapp");
    }
}
