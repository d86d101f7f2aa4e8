package com.nornetix.screen.activity;

import android.view.View;

/**
 * Routes the on-screen back button through onBackPressed, so it acts like the system back key.
 */
class BackClickListener implements View.OnClickListener {

    final SmallestLargestActivity activity;

    BackClickListener(SmallestLargestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
