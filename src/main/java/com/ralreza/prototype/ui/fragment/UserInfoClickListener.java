/*
 * Passes each click to the setting fragment's onClick through the forwarding base class.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class UserInfoClickListener extends ForwardingClickListener {

    UserInfoClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
