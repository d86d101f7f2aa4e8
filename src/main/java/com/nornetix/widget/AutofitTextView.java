/*
 * Applies AutofitHelper to a compat TextView built from XML attributes, so its text is shrunk to
 * fit the view's width.
 */
package com.nornetix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text to fit its width, through {@link AutofitHelper}.
 */
public class AutofitTextView extends AppCompatTextView {

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes textViewStyle as the default style attribute, so the helper reads attributes the
        // way a TextView would.
        AutofitHelper.create(this, attrs, android.R.attr.textViewStyle);
    }
}
