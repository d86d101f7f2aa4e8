/*
 * Clears the gender in MyProfileActivity. It empties the edit field and the user object, then
 * calls updateProfileField for gender with the prefer-not-to-disclose label and an empty value.
 * Finally it closes the picker popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.R;

class ProfileGenderClearListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final PopupWindow popup;

    ProfileGenderClearListener(MyProfileActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        this.activity.genderEdit.setText("");
        this.activity.currentUser.setGender("");
        this.activity.updateProfileField("gender", this.activity.getString(R.string.prefer_not_to_disclose), "");
        this.popup.dismiss();
    }
}
