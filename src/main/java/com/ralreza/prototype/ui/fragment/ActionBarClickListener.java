package com.ralreza.prototype.ui.fragment;

import com.ralreza.library.widget.HLActionBar;
import com.ralreza.prototype.ui.base.BaseFragment;

/**
 * The action bar of a page: its back item (1) leaves the page.
 */
class ActionBarClickListener implements HLActionBar.OnItemClickListener {

    private final BaseFragment fragment;

    ActionBarClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int index) {
        if (index == 1) {
            fragment.getMainActivity().onBackPressed();
        }
    }
}
