package com.ralreza.prototype.ui.fragment;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ralreza.prototype.data.proto.UserProto.ChannelData;

/**
 * The privacy link of the license panel: opens the privacy page that the config names.
 */
class PrivacySpan extends ClickableSpan {

    private final SplashFragment fragment;

    PrivacySpan(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        ChannelData channelData = fragment.userSession.getChannelData();
        // Without channel data the link does nothing. The privacy URL is passed on exactly as the
        // config holds it.
        if (channelData != null) {
            fragment.appHelper.openUrl(widget.getContext(), channelData.getPrivacyUrl());
        }
    }
}
