/*
 * Closes the profile activity's photoDialog on click and changes nothing else.
 */
package com.nornetix.screen.activity;

import android.view.View;

class CreateProfileDismissListener implements View.OnClickListener {

    final CreateProfileActivity activity;

    CreateProfileDismissListener(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoDialog.dismiss();
    }
}
