/*
 * Click listener for the subtraction screen's back button that runs the activity's usual back
 * handling.
 */
package com.nornetix.screen.activity;

import android.view.View;

class SubtractionBackClickListener implements View.OnClickListener{
    final SubtractionActivity activity;

    SubtractionBackClickListener(SubtractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed, so any back override in the activity applies.
        activity.onBackPressed();
    }
}
