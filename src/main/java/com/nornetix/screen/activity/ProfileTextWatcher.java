/*
 * Filters a country list as the user types: every text change in the watched field passes the
 * whole current text to CountryAdapter.filter.
 */
package com.nornetix.screen.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.adapter.CountryAdapter;

class ProfileTextWatcher implements TextWatcher {
    final MyProfileActivity activity;
    final CountryAdapter listener;

    ProfileTextWatcher(MyProfileActivity activity, CountryAdapter listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, including deletions, so clearing the field passes an empty
        // string.
        this.listener.filter(s.toString());
    }

    public void afterTextChanged(Editable s) {
    }
}
