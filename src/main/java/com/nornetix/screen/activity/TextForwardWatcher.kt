/*
 * Passes every text change straight to the CountryAdapter's filter as a string, so the country
 * list narrows as the user types.
 */
package com.nornetix.screen.activity

import android.text.Editable
import android.text.TextWatcher
import app.adapter.CountryAdapter

class TextForwardWatcher(private val listener: CountryAdapter)  : TextWatcher{
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence,start: Int, before: Int, count: Int) {
        listener.filter(s.toString())
    }

    override fun afterTextChanged(s: Editable) {

    }
}
