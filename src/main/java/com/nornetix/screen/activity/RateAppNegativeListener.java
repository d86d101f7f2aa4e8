/*
 * Closes the rate-app dialog and logs the "No, Thanks" choice under the "share" category.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

import com.nornetix.R;

class RateAppNegativeListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    RateAppNegativeListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike the positive choice, this leaves the RuPassedCount counter unchanged.
        dialog.dismiss();

        this.activity.analytics.logCategoryEvent("share",
                this.activity.getString(R.string.rate_app), "No, Thanks");
    }
}
