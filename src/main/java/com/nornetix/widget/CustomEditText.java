/*
 * An EditText that loads its typeface from an assets font file named in the layout. It uses the
 * same R.styleable.CustomControl indices as the other custom widgets: 0 for bold, 1 for italic and
 * 2 for the asset path. If the path is absent, or the view is shown in the layout editor, the
 * default font is kept.
 */
package com.nornetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.nornetix.R;

public class CustomEditText extends EditText {
    private Typeface typeface;

    public CustomEditText(Context context, AttributeSet attrs) {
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
        // A new Typeface is created for each field, and a wrong path makes createFromAsset throw
        // while the view is inflated.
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
        // attrs contains the raw values for the XML attributes
        // that were specified in the layout, which don't include
        // attributes set by styles or themes, and which may have
        // unresolved references. Call obtainStyledAttributes()
        // to get the final values for each attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomControl);

        String typefaceName = typedArray.getString(2);
        // Both a missing path and the layout editor skip all font work, so the bold and italic
        // values are never read.
        if (typefaceName != null && !this.isInEditMode())
        {
            typeface = loadTypeface(typefaceName);
            boolean isBold = typedArray.getBoolean(0, false);
            boolean isItalic = typedArray.getBoolean(1, false);
            // Picks the style from the two flags, and with neither set the typeface is applied
            // with its own style.
            if (isBold && isItalic)
                setTypeface(typeface, Typeface.BOLD_ITALIC);
            else if (isBold)
                setTypeface(typeface, Typeface.BOLD);
            else if (isItalic)
                setTypeface(typeface, Typeface.ITALIC);
            else
                setTypeface(typeface);
        }
        // The TypedArray is recycled whether or not a font was applied.
        typedArray.recycle();
    }
}
