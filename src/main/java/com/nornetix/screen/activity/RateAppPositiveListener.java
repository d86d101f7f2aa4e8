/*
 * Handles the rate-app dialog's positive button by opening the store page for this app's package,
 * provided a network is available.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nornetix.R;

class RateAppPositiveListener implements View.OnClickListener {
    final ScoreCardActivity activity;
    final Dialog dialog;

    RateAppPositiveListener(ScoreCardActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Without a network, the dialog stays open and only a network-error toast appears.
            if (this.activity.connectivity.isNetworkAvailable()) {
                // The counter reset, dismissal and log all happen before the store intent starts,
                // so they stand even if the launch then fails.
                this.activity.userData.setRuPassedCount(0);
                dialog.dismiss();

                this.activity.analytics.logCategoryEvent("share",
                        this.activity.getString(R.string.rate_app), "Yes");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + this.activity.getApplicationContext().getPackageName()));
                this.activity.startActivity(intent);
            } else {
                Toast.makeText(this.activity,
                        this.activity.getString(R.string.network_error),
                        Toast.LENGTH_LONG).show();// Network error.
            }
        } catch (Exception e) {
            // Any exception, such as no activity handling the market link, shows the store-error
            // toast instead.
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.play_store_error),
                    Toast.LENGTH_LONG).show();
        }
    }
}
