/*
 * Each pull-to-refresh that the layout reports becomes a single refresh call on the mine
 * fragment's presenter.
 */
package com.ralreza.prototype.ui.fragment.mine;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

class MineRefreshListener implements OnRefreshListener {

    private final MineFragment fragment;

    MineRefreshListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SmartRefreshLayout refreshLayout) {
        fragment.presenter.refresh();
    }
}
