/*
 * Broadcast receiver for HomeActivity that reacts to two optional extras. A message extra is shown
 * in a dialog and stops the activity from starting its services.
 */
package com.nornetix.screen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeMessageReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeMessageReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // hasExtra alone is not enough here: an extra that is present with a null value is
        // skipped.
        if (intent.hasExtra("message") && intent.getStringExtra("message") != null) {
            this.activity.showMessageDialog(intent.getStringExtra("message"));
            this.activity.canStartServices = false;
        }
        if (intent.hasExtra("sqlQuery") && intent.getStringExtra("sqlQuery") != null && intent.getStringExtra("sqlQuery").length() > 0) {
            this.activity.configManager.executeQuery(intent.getStringExtra("sqlQuery"));
            this.activity.userPrefs.setRefreshRequired(false);
        }
    }
}
