package com.ralreza.prototype.ui.fragment;

import android.view.View;
import android.widget.ScrollView;

import com.ralreza.library.widget.HLActionBar;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.ui.base.BaseFragment;

/**
 * The action bar of a page: its back item (1) leaves the page; a tap on the settings' bar
 * scrolls them to the top.
 */
class ActionBarClickListener implements HLActionBar.OnItemClickListener, View.OnClickListener {

    private final BaseFragment fragment;

    ActionBarClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    ActionBarClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs a page view holding R.id.setting_scroll as a ScrollView, as the settings page does.
     */
    @Override
    public void onClick(View v) {
        ((ScrollView) fragment.getView().findViewById(R.id.setting_scroll)).smoothScrollTo(0, 0);
    }

    @Override
    public void onItemClick(int index) {
        // Other item indexes do nothing here.
        if (index == 1) {
            fragment.getMainActivity().onBackPressed();
        }
    }
}
