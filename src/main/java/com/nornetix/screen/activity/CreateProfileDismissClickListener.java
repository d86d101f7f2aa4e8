/*
 * Click listener that hides the soft keyboard for the clicked view and then dismisses the
 * activity's country dialog.
 */
package com.nornetix.screen.activity;

import android.view.View;

import app.util2.AppHelper;

class CreateProfileDismissClickListener implements View.OnClickListener {
    final CreateProfileActivity createProfileActivity;

    CreateProfileDismissClickListener(CreateProfileActivity activity) {
        this.createProfileActivity = activity;
    }

    @Override
    public void onClick(View v) {
        AppHelper.hideKeyboard(createProfileActivity, v);
        createProfileActivity.countryDialog.dismiss();
    }
}
