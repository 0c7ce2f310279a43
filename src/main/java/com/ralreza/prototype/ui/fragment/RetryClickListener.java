package com.ralreza.prototype.ui.fragment;

import android.view.View;

/**
 * The network error view's tap: hides it and loads again.
 */
class RetryClickListener implements View.OnClickListener {

    private final ArticleFragment fragment;

    RetryClickListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        fragment.loadData();
    }
}
