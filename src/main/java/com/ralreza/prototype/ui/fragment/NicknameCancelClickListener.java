/*
 * Same as AvatarCancelClickListener: a tap only dismisses.
 */
package com.ralreza.prototype.ui.fragment;

class NicknameCancelClickListener extends AvatarCancelClickListener {

    NicknameCancelClickListener(UserInfoFragment fragment) {
        super(fragment);
    }
}
