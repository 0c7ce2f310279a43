/*
 * Hands a debounced tap on its bound view over to SettingFragment's onClick.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class FavoriteClickListener extends ForwardingClickListener {

    FavoriteClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
