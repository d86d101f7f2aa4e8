/*
 * Handles the "other" choice in MyProfileActivity's gender popup: writes the localized string into
 * the gender field, the current user and updateProfileField under the "gender" key, then dismisses
 * the popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.R;

class GenderOptionClickListener implements View.OnClickListener {

    final MyProfileActivity activity;
    final PopupWindow popupWindow;

    GenderOptionClickListener(MyProfileActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    public void onClick(View v) {
        this.activity.genderEdit.setText(activity.getString(R.string.other));
        this.activity.currentUser.setGender(activity.getString(R.string.other));
        activity.updateProfileField("gender", activity.getString(R.string.other), "");
        this.popupWindow.dismiss();
    }
}
