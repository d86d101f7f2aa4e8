/*
 * Clears the refresh-required preference whenever the HomeActivity dialog closes, whether by a
 * button, the back key or code.
 */
package com.nornetix.screen.activity;

import android.content.DialogInterface;

class HomeDismissRefreshListener implements DialogInterface.OnDismissListener {
    final HomeActivity activity;

    HomeDismissRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.userPrefs.setRefreshRequired(false);
    }
}
