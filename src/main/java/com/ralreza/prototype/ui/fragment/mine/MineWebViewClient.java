package com.ralreza.prototype.ui.fragment.mine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.event.UserEvent;

import org.json.JSONObject;

/**
 * A web row's pages: each learns the signed-in user's token when it has loaded
 * ({@code window.HLToken}, empty when signed out), and the mine tab refreshes for it (a type 5
 * event), since a page may change what the user has.
 */
class MineWebViewClient extends WebViewClient {

    private final HLBridgeWebView bridgeView;
    private final UserSession session;
    private final EventBusHelper eventBus;

    MineWebViewClient(HLBridgeWebView bridgeView, UserSession session, EventBusHelper eventBus) {
        this.bridgeView = bridgeView;
        this.session = session;
        this.eventBus = eventBus;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // JSONObject.quote makes the token a JS string literal, with quotes and escapes, so no
        // token can break the script.
        String token = session.getAccount() == null ? "" : session.getAccount().getToken();
        bridgeView.getBridgeView().evaluateJavascript("window.HLToken=" + JSONObject.quote(token), null);
        // Posted after every finished page, so each load refreshes the mine tab once.
        eventBus.post(new UserEvent(5));
    }
}
