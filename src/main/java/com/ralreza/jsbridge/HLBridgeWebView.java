package com.ralreza.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A web view under a tool bar (back, title), with a bridge: a page calls
 * {@code HLBridge.callHandler(name, data, callbackId)}, the handler registered under that name
 * takes the call on the main thread, and its answer reaches the page as
 * {@code HLBridgeCallback(callbackId, data)}.
 */
public class HLBridgeWebView extends LinearLayout {

    private final WebView webView;
    private final TextView titleView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Bridge calls arrive on a background thread; they are posted here so handlers run on the main
     * thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HLBridgeWebView(Context context) {
        this(context, null);
    }

    public HLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_bridge_web_view, this);
        webView = findViewById(R.id.hybrid_web_view);
        titleView = findViewById(R.id.hybrid_title);
    }

    public WebView getBridgeView() {
        return webView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setChromeClient(BridgeChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initBridge() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages reach this object as window.HLBridge.
        webView.addJavascriptInterface(new JsBridge(), "HLBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // A second handler under the same name replaces the first.
        handlers.put(name, handler);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private void respond(String callbackId, String data) {
        // quote turns each value into a JSON string literal, which is also a valid JavaScript
        // string, so quotes or newlines in the data cannot break the call; the guard skips pages
        // that define no HLBridgeCallback.
        webView.evaluateJavascript("window.HLBridgeCallback && HLBridgeCallback("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")", null);
    }

    /**
     * The object that pages reach as {@code HLBridge}; it is called on a background thread.
     */
    public final class JsBridge {

        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            // Only the lookup and the handling are posted; this method returns at once.
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(name);
                // A call to an unregistered name is dropped, and its callback never answers.
                if (handler != null) {
                    // The callback ID goes back with the answer so the page can match it to its
                    // call.
                    handler.handle(data, answer -> respond(callbackId, answer));
                }
            });
        }
    }
}
