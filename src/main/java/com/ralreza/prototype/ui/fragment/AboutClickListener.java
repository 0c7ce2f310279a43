/*
 * Routes a debounced tap on its bound view to SettingFragment's onClick, passing the view along.
 */
package com.ralreza.prototype.ui.fragment;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class AboutClickListener extends ForwardingClickListener {

    AboutClickListener(SettingFragment_ViewBinding binding, SettingFragment target) {
        super(target::onClick);
    }
}
