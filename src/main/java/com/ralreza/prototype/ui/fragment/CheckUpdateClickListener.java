/*
 * Sends a debounced tap to SettingFragment's onClick, which receives the tapped view itself.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class CheckUpdateClickListener extends ForwardingClickListener {

    CheckUpdateClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
