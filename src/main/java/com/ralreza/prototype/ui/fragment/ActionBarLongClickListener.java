package com.ralreza.prototype.ui.fragment;

import android.view.View;

import common.library.android.util.ToastUtils;
import common.library.core.util.PackageInfoUtils;

/**
 * A long press on the settings' bar tells the app's package and version.
 */
class ActionBarLongClickListener implements View.OnLongClickListener {

    private final SettingFragment fragment;

    ActionBarLongClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        ToastUtils.show(v.getContext(), PackageInfoUtils.getExtraInfo(fragment.getMainActivity()));
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }
}
