/*
 * Reads the fragment's WeChat binder and main activity only when the dialog is answered, so the
 * binding uses whatever activity the fragment holds at that moment.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.DialogInterface;

/**
 * The rebind question's answer: yes binds WeChat anew.
 */
class ReBindWeChatCallback implements DialogInterface.OnClickListener {

    private final UserInfoFragment fragment;

    ReBindWeChatCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the current binding as it is.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.weChatBinder.bindWeChat(fragment.getMainActivity());
        }
    }
}
