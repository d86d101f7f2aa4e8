package com.nornetix.screen.activity;

import android.widget.CompoundButton;

import app.util2.AppHelper;

/**
 * Checkbox listener that saves the isPrivate profile field as Yes or No on every change. Checking
 * it first hides the keyboard and shows the info banner.
 */
class MyProfilePrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MyProfileActivity myProfileActivity;

    MyProfilePrivacyCheckListener(MyProfileActivity activity) {
        this.myProfileActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppHelper.hideKeyboard(myProfileActivity, buttonView);
            myProfileActivity.showInfoBanner();
        }
        myProfileActivity.updateProfileField("isPrivate", (isChecked) ? "Yes" : "No", "");
    }
}
