/*
 * An EditText that adds nothing to its parent; it has only the attribute constructor, as used when
 * inflating a layout.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HLEditText extends EditText {

    public HLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
