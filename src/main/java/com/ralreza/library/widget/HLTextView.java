/*
 * A TextView that adds nothing to its parent; it has only the attribute constructor, as used when
 * inflating a layout.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HLTextView extends TextView {

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
