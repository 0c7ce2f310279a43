package com.ralreza.jsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's title in the bridge view's tool bar.
 */
public class BridgeChromeClient extends WebChromeClient {

    private final HLBridgeWebView bridgeView;

    public BridgeChromeClient(HLBridgeWebView bridgeView) {
        this.bridgeView = bridgeView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Runs each time the page reports a title, so the tool bar follows the page shown.
        bridgeView.setTitle(title);
    }
}
