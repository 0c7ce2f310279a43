package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.prototype.data.proto.UserProto.UserInfo;

/**
 * A menu row of the settings, tagged with its key: opens the item's route.
 */
class SettingMenuClickListener implements View.OnClickListener {

    private final SettingFragment fragment;

    SettingMenuClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        for (UserInfo.MenuItem item : fragment.userSession.getUserInfo().getMenuList()) {
            // Every menu item whose key equals the row's tag opens, not only the first. A row with
            // no tag opens nothing.
            if (item.getKey().equals(v.getTag())) {
                fragment.router.openRoute(v.getContext(), item.getRoute());
            }
        }
    }
}
