/*
 * Hands a debounced tap on the bound view over to SettingFragment's onClick.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class ModifyPwdClickListener extends ForwardingClickListener {

    ModifyPwdClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
