/*
 * Hides the soft keyboard when an edit field on the create-profile screen reports the Done action.
 */
package com.nornetix.screen.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.util2.AppHelper;

class KeyboardDoneActionListener implements TextView.OnEditorActionListener{
    final CreateProfileActivity activity;

    KeyboardDoneActionListener(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed; returning false for any other action leaves it to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AppHelper.hideKeyboard(this.activity, this.activity.createButton);
            return true;
        }
        return false;
    }
}
