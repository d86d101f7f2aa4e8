/*
 * Enables the send button of LoginPhoneActivity only while the watched field holds exactly six
 * characters, and disables it otherwise.
 */
package com.nornetix.screen.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import app.resources.ViewIds
import com.nornetix.R

class OtpTextWatcher(private val activity: LoginPhoneActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // The length check is exact: five or seven characters, or a null Editable, all take the
        // else branch, which sets the plain background and makes the button unclickable and
        // disabled.
        if (s != null && s.length == 6) {
            activity.findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_back_btn_primary)
            activity.findViewById<Button>(ViewIds.btnSend).isClickable = true
            activity.findViewById<Button>(ViewIds.btnSend).isEnabled = true
        } else {
            activity.findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_btn_general)
            activity.findViewById<Button>(ViewIds.btnSend).isEnabled = false
            activity.findViewById<Button>(ViewIds.btnSend).isClickable = false
        }
    }
}
