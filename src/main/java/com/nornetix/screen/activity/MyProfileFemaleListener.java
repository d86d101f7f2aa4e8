/*
 * Popup option that writes the localized female string to three places: the gender field on
 * screen, the current user object and, through updateProfileField, the stored profile. It then
 * closes the popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.R;

class MyProfileFemaleListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final PopupWindow popupWindow;

    MyProfileFemaleListener(MyProfileActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        activity.genderEdit.setText(activity.getString(R.string.female));
        activity.currentUser.setGender(activity.getString(R.string.female));
        activity.updateProfileField("gender", activity.getString(R.string.female), "");
        popupWindow.dismiss();
    }
}
