/*
 * Turns the verify button on or off according to the length of the watched text. On each edit,
 * afterTextChanged fetches the button from the activity again and sets its background, enabled
 * state and clickable state together, so the three never disagree. The other two callbacks do
 * nothing.
 */
package com.nornetix.screen.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import app.resources.ViewIds
import com.nornetix.R

class VerificationCodeWatcher(private val verificationActivity: VerificationActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Only a length of exactly 6 enables the button. Null text, or a length such as 5 or 7,
        // falls to the disabled branch.
        if (editable!=null && editable.length==6){
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).setBackgroundResource(R.drawable.draw_back_btn_primary)
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).isClickable = true
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).isEnabled = true
        } else {
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).setBackgroundResource(R.drawable.draw_btn_general)
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).isEnabled = false
            verificationActivity.findViewById<Button>(ViewIds.btnVerifyToken).isClickable = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        return
    }
}
