/*
 * Click handler whose tap calls the AdditionActivity's onBackPressed, so the tap runs the
 * activity's back handling.
 */
package com.nornetix.screen.activity;

import android.view.View;

class AdditionBackClickListener implements View.OnClickListener {

    final AdditionActivity activity;

    AdditionBackClickListener(AdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
