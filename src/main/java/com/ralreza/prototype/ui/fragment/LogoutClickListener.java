/*
 * Passes each debounced tap, with its view, to SettingFragment's onClick.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class LogoutClickListener extends ForwardingClickListener {

    LogoutClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
