/*
 * Click handler that dismisses MyProfileActivity's country dialog and then hides the soft
 * keyboard.
 */
package com.nornetix.screen.activity;

import android.view.View;

import app.util2.AppHelper;

/**
 * Closes the country dialog.
 */
class MyProfileCountryCloseListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileCountryCloseListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // countryDialog is dismissed without a null check, so it must already exist when this
        // runs.
        activity.countryDialog.dismiss();
        // Uses the clicked view to hide the keyboard that the dialog left open.
        AppHelper.hideKeyboard(activity, v);
    }
}
