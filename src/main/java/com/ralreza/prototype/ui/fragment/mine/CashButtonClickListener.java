/*
 * Each tap on the cash button asks the mine fragment's presenter to withdraw, with no check made
 * here first.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.view.View;

class CashButtonClickListener implements View.OnClickListener {

    private final MineFragment fragment;

    CashButtonClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.withdraw();
    }
}
