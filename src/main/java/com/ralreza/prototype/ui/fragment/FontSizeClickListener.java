/*
 * Delivers a debounced tap on its bound view to SettingFragment's onClick handler.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class FontSizeClickListener extends ForwardingClickListener {

    FontSizeClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
