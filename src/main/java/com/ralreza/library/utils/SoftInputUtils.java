/*
 * Hides the soft keyboard from the window that an EditText is attached to; resetInput clears the
 * field's text first.
 */
package com.ralreza.library.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void hideKeyboard(EditText input) {
        InputMethodManager manager = (InputMethodManager) input.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With flags 0, neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS applies.
        manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static void resetInput(EditText input) {
        input.setText(null);
        hideKeyboard(input);
    }
}
