/*
 * Passes each click to the mine fragment's onClick through the forwarding base.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class ToLoginClickListener extends ForwardingClickListener {

    ToLoginClickListener(MineFragment_ViewBinding binding, MineFragment target) {
        super(target::onClick);
    }
}
