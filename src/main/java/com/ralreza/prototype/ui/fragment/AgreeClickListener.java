/*
 * On a tap, hides the splash fragment's licence layout, then calls its finishSplash with 0.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {

    private final SplashFragment fragment;

    AgreeClickListener(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mLicenseLayout.setVisibility(View.GONE);
        fragment.finishSplash(0);
    }
}
