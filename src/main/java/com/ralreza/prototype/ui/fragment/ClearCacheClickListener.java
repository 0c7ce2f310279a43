/*
 * Passes a debounced tap on the bound view straight to SettingFragment's onClick handler.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class ClearCacheClickListener extends ForwardingClickListener {

    ClearCacheClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
