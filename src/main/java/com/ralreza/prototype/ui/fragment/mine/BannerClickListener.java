package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

import com.ralreza.prototype.data.model.MineModels.MenuItem.BannerItem;

/**
 * A tap on a view tagged with its BannerItem: opens the item's route, if it has one.
 */
class BannerClickListener implements View.OnClickListener {

    private final MineFragment fragment;

    BannerClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a BannerItem, or the cast fails. Routes open on the main activity.
        BannerItem item = (BannerItem) v.getTag();
        if (item.hasRoute()) {
            fragment.navigator.openRoute(fragment.getMainActivity(), item.getRoute());
        }
    }
}
