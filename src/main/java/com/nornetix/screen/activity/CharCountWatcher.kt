/*
 * Forwards each edit of the watched field to LoginPhoneActivity, passing the new text length so
 * the send button state can follow it.
 */
package com.nornetix.screen.activity

import android.text.Editable
import android.text.TextWatcher

class CharCountWatcher(private val activity: LoginPhoneActivity) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        LoginPhoneActivity.updateSendButtonFor(activity, sequence!!.length)
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
