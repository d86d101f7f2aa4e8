/*
 * Popup click handler for CreateProfileActivity that clears the gender choice. It blanks the
 * visible field, sets the user's gender to an empty string and closes the popup.
 */
package com.nornetix.screen.activity;

import android.view.View;
import android.widget.PopupWindow;

class GenderClearClickListener implements View.OnClickListener{

    final CreateProfileActivity activity;
    final PopupWindow popupWindow;

    GenderClearClickListener(CreateProfileActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        activity.genderField.setText("");
        activity.user.setGender("");
        popupWindow.dismiss();
    }
}
