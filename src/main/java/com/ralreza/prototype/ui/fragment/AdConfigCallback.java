package com.ralreza.prototype.ui.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.model.AdEvent;
import com.ralreza.prototype.network.HttpClient;

/**
 * Hands the ad config to the splash (message 3), or skips the ad (message 2) when there is none.
 */
class AdConfigCallback implements HttpClient.Callback {

    private final SplashFragment fragment;

    AdConfigCallback(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(byte[] body, Exception exception) {
        // The answer can come after the splash's view is gone; the presenter is not told then.
        if (fragment.isDestroyView()) {
            return;
        }
        try {
            // A null body, or one that fails to parse, falls through to message 2.
            if (body != null) {
                fragment.presenter.sendMessage(3, AdEvent.parseFrom(body));
                return;
            }
        } catch (InvalidProtocolBufferException ignored) {
            // not an ad: skip it
        }
        fragment.presenter.sendEmptyMessage(2);
    }
}
