package com.ralreza.prototype.ui.fragment;

import android.view.View;

/**
 * The reload view's tap: hides it and loads again.
 */
class ReloadClickListener implements View.OnClickListener {

    private final ArticleFragment fragment;

    ReloadClickListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is the one hidden, whichever view this listener is set on.
        v.setVisibility(View.GONE);
        fragment.loadData();
    }
}
