/*
 * Popup click handler for CreateProfileActivity that picks the other gender option. It writes the
 * same R.string.other text to the visible field and to the user's gender, then closes the popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nornetix.R;

class GenderOtherClickListener implements View.OnClickListener{

    final CreateProfileActivity activity;
    final PopupWindow popupWindow;

    GenderOtherClickListener(CreateProfileActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        activity.genderField.setText(activity.getString(R.string.other));
        activity.user.setGender(activity.getString(R.string.other));
        popupWindow.dismiss();
    }
}
