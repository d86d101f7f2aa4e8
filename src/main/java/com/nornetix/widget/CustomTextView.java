/*
 * A TextView that takes its typeface from a font file in assets named by a layout attribute. It
 * reads R.styleable.CustomControl index 2 as the asset path and indices 0 and 1 as the bold and
 * italic flags. Without a path, or in the layout editor, the view keeps its default font.
 */
package com.nornetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nornetix.R;

/*
* CLASS USED TO SET THE CUSTOM FONT TO YOUR TEXTVIEW and CAN BE USE ANYWHERE
* IN THE APPLICATION CODE
* */
public class CustomTextView extends TextView {

    private Typeface typeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Initialize and load typeface
     *
     * @param typefaceName
     *            The path of the font-file in the assets directory.
     * @return typeface The typeface.
     */
    private Typeface loadTypeface(String typefaceName)
    {
        // Creates a fresh Typeface for every view, and createFromAsset throws if the file is not
        // in assets.
        return Typeface.createFromAsset(getContext().getAssets(), typefaceName);
    }

    /**
     * Apply the custom attributes.
     *
     * @param context
     *            The application context.
     * @param attrs
     *            The attributeset.
     */
    private void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String typefaceName = typedArray.getString(2);
        // In the layout editor isInEditMode is true, so the asset is not loaded there.
        if (typefaceName != null && !this.isInEditMode())
        {
            typeface = loadTypeface(typefaceName);
            boolean isBold = typedArray.getBoolean(0, false);
            boolean isItalic = typedArray.getBoolean(1, false);
            // Both flags give BOLD_ITALIC, one flag gives that style alone, and neither keeps the
            // typeface's own style.
            if (isBold && isItalic)
                setTypeface(typeface, Typeface.BOLD_ITALIC);
            else if (isBold)
                setTypeface(typeface, Typeface.BOLD);
            else if (isItalic)
                setTypeface(typeface, Typeface.ITALIC);
            else
                setTypeface(typeface);
        }
        // The array is recycled on both branches.
        typedArray.recycle();
    }
}
