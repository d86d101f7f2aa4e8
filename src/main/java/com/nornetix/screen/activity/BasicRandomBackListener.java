/*
 * Click listener that hands a tap on its view to the activity's back handling, the same path the
 * system back key takes.
 */
package com.nornetix.screen.activity;

import android.view.View;

// Goes back on click
class BasicRandomBackListener implements View.OnClickListener {

    final BasicRandomActivity activity;

    BasicRandomBackListener(BasicRandomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
