/*
 * Keeps the send-token button and the reset icon in step with the email field of
 * LoginEmailActivity. Android calls beforeTextChanged, then onTextChanged, then afterTextChanged
 * for each edit. The first two handlers only set a passing state, and afterTextChanged decides
 * what stays: the button is enabled and the icon shown when the trimmed text is non-empty.
 */
package com.nornetix.screen.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.resources.ViewIds
import com.nornetix.R

class EmailInputWatcher(private val activity: LoginEmailActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Disable the button while the text is changing
        activity.findViewById<Button>(ViewIds.btnSendToken)
            .setBackgroundResource(R.drawable.draw_btn_general)
        activity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        activity.findViewById<Button>(ViewIds.btnSendToken)
            .setBackgroundResource(R.drawable.draw_back_btn_primary)
        activity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = true

    }

    override fun afterTextChanged(s: Editable?) {
        // The text is read from the field by id, not from s, and trimming makes input of only
        // spaces, such as "   ", count as empty, so the button stays off and the reset icon
        // hidden.
        if (activity.findViewById<EditText>(ViewIds.edtEmail).text.trim().isEmpty()) {
            activity.findViewById<Button>(ViewIds.btnSendToken)
                .setBackgroundResource(R.drawable.draw_btn_general)
            activity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = false
            activity.findViewById<ImageView>(ViewIds.ivReset).visibility = View.INVISIBLE
        } else {
            activity.findViewById<Button>(ViewIds.btnSendToken)
                .setBackgroundResource(R.drawable.draw_back_btn_primary)
            activity.findViewById<Button>(ViewIds.btnSendToken).isEnabled = true
            activity.findViewById<ImageView>(ViewIds.ivReset).visibility = View.VISIBLE
        }

    }
}
