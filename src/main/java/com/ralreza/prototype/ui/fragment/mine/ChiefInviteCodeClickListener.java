/*
 * Passes each click to the mine fragment's onClick through the forwarding base class.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.ralreza.prototype.ui.base.ForwardingClickListener;

class ChiefInviteCodeClickListener extends ForwardingClickListener {

    ChiefInviteCodeClickListener(MineFragment_ViewBinding binding, MineFragment target) {
        super(target::onClick);
    }
}
