package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh listener (see SmartRefreshLayout).
 */
public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
