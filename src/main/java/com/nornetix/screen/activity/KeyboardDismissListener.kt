/*
 * On click, hides the keyboard for the clicked view and closes LoginPhoneActivity's country
 * selection dialog.
 */
package com.nornetix.screen.activity

import android.view.View
import app.prefs.AppUtils

class KeyboardDismissListener(private val activity: LoginPhoneActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppUtils.hideKeyboard(activity,view)
        LoginPhoneActivity.getCountrySelectionDialog(activity).dismiss()
    }
}
