/*
 * Forwards a debounced tap to SettingFragment's onClick, together with the tapped view.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class MarketClickListener extends ForwardingClickListener {

    MarketClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
