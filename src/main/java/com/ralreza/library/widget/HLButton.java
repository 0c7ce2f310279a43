/*
 * A Button that adds nothing to its parent; only the attribute constructor exists, as used when
 * inflating a layout.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HLButton extends Button {

    public HLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
