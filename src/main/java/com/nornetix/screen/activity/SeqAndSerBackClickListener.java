/*
 * Makes the on-screen back control behave like the system back key by calling onBackPressed.
 */
package com.nornetix.screen.activity;

import android.view.View;

class SeqAndSerBackClickListener implements View.OnClickListener {

    final SeqAndSerActivity activity;

    SeqAndSerBackClickListener(SeqAndSerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
