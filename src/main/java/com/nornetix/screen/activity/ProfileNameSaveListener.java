/*
 * Save button for the name dialog; when validation passes, it stores first and last name as one
 * profile field and closes the dialog.
 */
package com.nornetix.screen.activity;

import android.app.Dialog;
import android.view.View;

class ProfileNameSaveListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    ProfileNameSaveListener(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On failed validation the dialog stays open. Both parts are trimmed and joined by one
        // space, so " A " and "B" give "A B".
        if (activity.validateName()) {
            activity.updateProfileField("name", activity.firstNameEdit.getText().toString().trim() + " " + activity.lastNameEdit.getText().toString().trim(), "");
            dialog.dismiss();
        }
    }
}
