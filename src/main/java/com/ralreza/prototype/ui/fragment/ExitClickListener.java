/*
 * A tap finishes the activity that hosts the splash fragment, without calling finishSplash.
 */
package com.ralreza.prototype.ui.fragment;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    private final SplashFragment fragment;

    ExitClickListener(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getMainActivity().finish();
    }
}
