package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An action bar icon, loaded from a URL.
 */
public class YGifView extends HLImageView {

    /**
     * Draws as an HLImageView, badge included; only the layout constructor exists.
     */
    public YGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
