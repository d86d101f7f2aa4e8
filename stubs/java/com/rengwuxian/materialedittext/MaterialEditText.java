// Stand-in for MaterialEditText (com.rengwuxian.materialedittext:library), whose served build is made on the
// old support library and cannot join androidx; it is not that library: a plain AppCompatEditText.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
