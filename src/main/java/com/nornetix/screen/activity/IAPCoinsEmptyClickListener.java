package com.nornetix.screen.activity;

import android.view.View;

/**
 * Click listener whose onClick does nothing, so the view accepts clicks with no effect; the stored
 * activity is not read.
 */
class IAPCoinsEmptyClickListener implements View.OnClickListener {
    final IAPCoinsBillingActivity iapCoinsBillingActivity;

    IAPCoinsEmptyClickListener(IAPCoinsBillingActivity activity) {
       this.iapCoinsBillingActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // No Operation
    }
}
