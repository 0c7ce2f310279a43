package com.ralreza.prototype.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a web view's touches from the list that holds it, so the page scrolls itself.
 */
public class WebTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting this gesture; returning false lets the web view still
        // handle the touch itself.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
