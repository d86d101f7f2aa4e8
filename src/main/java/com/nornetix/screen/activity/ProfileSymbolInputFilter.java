/*
 * Input filter for the profile screen that drops inserted text made of the listed punctuation
 * symbols.
 */
package com.nornetix.screen.activity;

import android.text.InputFilter;
import android.text.Spanned;

class ProfileSymbolInputFilter implements InputFilter {
    final MyProfileActivity activity;

    ProfileSymbolInputFilter(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int begin, int end, Spanned span, int index1, int index2) {
        // The whole inserted text must appear as one contiguous run in the symbol list: typing "@"
        // is dropped, but pasting "a@" is not a run in the list and is kept.
        if (charSequence != null && "~!@#$%^&_|+-*/=(){}[]<>:;,.?\\\"".contains(("" + charSequence))) {
            return "";
        }
        // Returning null accepts the change unaltered.
        return null;
    }
}
