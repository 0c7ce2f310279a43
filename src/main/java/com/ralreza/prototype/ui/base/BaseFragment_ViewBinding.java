package com.ralreza.prototype.ui.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * The binding that every fragment binding extends; BaseFragment binds no view of its own.
 */
public class BaseFragment_ViewBinding implements Unbinder {

    /**
     * Binds nothing, since BaseFragment has no bound views.
     */
    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
    }

    /**
     * Nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
