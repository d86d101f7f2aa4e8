/*
 * Sends a click on the profile screen's back control to the activity's own back handling.
 */
package com.nornetix.screen.activity;

import android.view.View;

class PlayerProfileBackClickListener implements View.OnClickListener {
    final PlayerProfileActivity activity;

    PlayerProfileBackClickListener(PlayerProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
