/*
 * Only calls the user info fragment's dismiss and saves nothing; NicknameCancelClickListener
 * inherits this behaviour.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

class AvatarCancelClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    AvatarCancelClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
