/*
 * Routes a debounced tap on its bound view to SettingFragment's onClick.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class LicenceClickListener extends ForwardingClickListener {

    LicenceClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
