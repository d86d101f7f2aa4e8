/*
 * Input filter for CreateProfileActivity text that rejects an insertion whose text occurs inside a
 * fixed string of punctuation and symbols.
 */
package com.nornetix.screen.activity;

import android.text.InputFilter;
import android.text.Spanned;

class SpecialCharFilter implements InputFilter{

    final CreateProfileActivity activity;

    SpecialCharFilter(CreateProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String specials = "~!@#$%^&_|+-*/=(){}[]<>:;,.?\\\"";
        // Returning an empty string drops the input and null keeps it; "@" or "#$" is dropped, but
        // "a@" is kept because it is not a substring.
        if(source != null && specials.contains(source)) {
            return "";
        }
        return null;
    }
}
