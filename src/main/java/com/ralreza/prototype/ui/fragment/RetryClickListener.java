package com.ralreza.prototype.ui.fragment;

/**
 * The network error view's tap: hides it and loads again.
 */
class RetryClickListener extends ReloadClickListener {

    /**
     * Inherits all behaviour, so the tapped error view is the one hidden.
     */
    RetryClickListener(ArticleFragment fragment) {
        super(fragment);
    }
}
