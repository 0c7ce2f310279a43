package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

import com.ralreza.prototype.data.model.MineModels.IncomeItem;

/**
 * A tap on a view tagged with its IncomeItem: opens the item's route, if it has one.
 */
class IncomeClickListener implements View.OnClickListener {

    private final MineFragment fragment;

    IncomeClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an IncomeItem, or the cast fails. Routes open on the main activity.
        IncomeItem item = (IncomeItem) v.getTag();
        if (item.hasRoute()) {
            fragment.navigator.openRoute(fragment.getMainActivity(), item.getRoute());
        }
    }
}
