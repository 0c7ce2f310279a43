package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Tencent X5 (TBS) web view, a renderer that downloads its own engine at run
 * time: this one renders with the system's android.webkit.WebView.
 */
public class WebView extends android.webkit.WebView {

    /**
     * Unlike X5's FrameLayout wrapper, this is the system WebView itself.
     */
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
