/*
 * Forwards any click on its view to the stored activity's back handling, exactly as if Back were
 * pressed.
 */
package com.nornetix.screen.activity;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
