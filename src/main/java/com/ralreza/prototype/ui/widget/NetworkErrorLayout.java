package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells that the network is unreachable; a tap on it retries.
 */
public class NetworkErrorLayout extends LinearLayout {

    /**
     * Needed for inflation from layout XML; the attributes go to LinearLayout.
     */
    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only shows the view; nothing here hides it again.
     */
    public void show() {
        setVisibility(VISIBLE);
    }
}
