/*
 * Forwards a debounced tap, with its view, to SettingFragment's onClick method.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class ContactClickListener extends ForwardingClickListener {

    ContactClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
