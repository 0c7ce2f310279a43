package com.ralreza.prototype.ui.fragment;

import android.view.View;

class NicknameCancelClickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    NicknameCancelClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
