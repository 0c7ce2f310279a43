package com.ralreza.prototype.ui.base;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Hands a bound view's click to the fragment's handler, as ButterKnife's listeners do: taps in
 * quick succession count once.
 */
public abstract class ForwardingClickListener extends DebouncingOnClickListener {

    private final View.OnClickListener handler;

    protected ForwardingClickListener(View.OnClickListener handler) {
        this.handler = handler;
    }

    /**
     * DebouncingOnClickListener calls this only for the first tap of a quick burst; later taps are
     * dropped.
     */
    @Override
    public void doClick(View v) {
        handler.onClick(v);
    }
}
