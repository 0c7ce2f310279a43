/*
 * Passes each click straight to the mine fragment's onClick through the forwarding base.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class AvatarClickListener extends ForwardingClickListener {

    AvatarClickListener(MineFragment_ViewBinding binding, MineFragment target) {
        super(target::onClick);
    }
}
