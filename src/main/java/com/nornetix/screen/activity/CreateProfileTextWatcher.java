/*
 * Text watcher that passes the current text to the country adapter's filter on every change; the
 * before and after callbacks do nothing.
 */
package com.nornetix.screen.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.adapter.CountryAdapter;

class CreateProfileTextWatcher implements TextWatcher {
    final CreateProfileActivity createProfileActivity;
    final CountryAdapter callback;

    CreateProfileTextWatcher(CreateProfileActivity activity, CountryAdapter adapter) {
        this.createProfileActivity = activity;
        this.callback = adapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on the full current text, not just the changed range given by start, before and
        // count, so deleting characters widens the list again.
        callback.filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No Operation
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No Operation
    }
}
