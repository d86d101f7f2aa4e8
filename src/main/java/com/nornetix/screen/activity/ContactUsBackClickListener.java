/*
 * Click handler for the contact screen's back control; it sends the tap through onBackPressed so
 * it behaves like the system back button.
 */
package com.nornetix.screen.activity;

import android.view.View;

class ContactUsBackClickListener implements View.OnClickListener {
    final ContactUsActivity activity;

    ContactUsBackClickListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
