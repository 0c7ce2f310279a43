/*
 * Opens the route carried as the action of the splash ad it was built with, through the splash
 * fragment's app helper and the tapped view's context.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

import com.ralreza.prototype.data.proto.model.AdEvent;

class SplashAdClickListener implements View.OnClickListener {

    private final SplashFragment fragment;
    private final AdEvent.AdInfo adInfo;

    SplashAdClickListener(SplashFragment fragment, AdEvent.AdInfo adInfo) {
        this.fragment = fragment;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View v) {
        fragment.appHelper.openRoute(v.getContext(), adInfo.getAction());
    }
}
