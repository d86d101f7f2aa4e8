package com.nornetix.screen.activity;

import android.view.View;

/**
 * Handles back button click on my profile screen by simulating back press.
 * Delegates to the activity's onBackPressed().
 */
class MyProfileBackClickListener implements View.OnClickListener {
    private final MyProfileActivity activity;

    MyProfileBackClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Takes the same path as the system back key, so any back handling in the activity
        // applies.
        activity.onBackPressed();
    }
}
