/*
 * Builds a bridge web page from the fragment's arguments: newInstance packs the route bytes, URL,
 * nav bar JSON and title into a Bundle, and onViewCreated reads them back once the view exists.
 * Setup attaches the chrome and web clients, initializes the bridge, then registers five named
 * handlers that turn page calls into bus events, routes, share actions and API requests. The share
 * manager is attached to this fragment before the page loads, and the URL loads last, after every
 * handler is in place.
 */
package com.ralreza.prototype.ui.hybrid;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebViewClient;

import com.ralreza.jsbridge.BridgeChromeClient;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.mvp.presenter.ShareManager;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.hybrid.handler.ActionHandler;
import com.ralreza.prototype.ui.hybrid.handler.OpenShareBarHandler;
import com.ralreza.prototype.ui.hybrid.handler.RequestHandler;
import com.ralreza.prototype.ui.hybrid.handler.RouterHandler;
import com.ralreza.prototype.ui.hybrid.handler.ShareHandler;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page in a bridge web view, under a nav bar (back, title) that the nav bar JSON
 * {@code {"hideNavBar":true}} hides; the page's bridge calls reach the app's handlers.
 */
public class HybridFragmentX extends BaseFragment {

    @Inject
    EventBusHelper eventBus;
    @Inject
    AppHelper appHelper;
    @Inject
    ShareManager shareManager;
    @Inject
    HttpClient httpClient;

    /**
     * The route is optional and, when null, leaves no arg_route entry; otherwise its serialized
     * bytes are stored as a Serializable byte array.
     */
    public static HybridFragmentX newInstance(Route route, String url, String navBarJson,
                                              String title) {
        Bundle args = new Bundle();
        if (route != null) {
            args.putSerializable("arg_route", route.toByteArray());
        }
        args.putString("url", url);
        args.putString("nav_bar", navBarJson);
        args.putString("title", title);
        HybridFragmentX fragment = new HybridFragmentX();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hybrid;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        HLBridgeWebView web = view.findViewById(R.id.hybrid_view);
        web.setChromeClient(new BridgeChromeClient(web));
        web.setWebViewClient(new WebViewClient());
        // Handlers are registered after initBridge and before loadUrl, so they are in place by the
        // time the page can call them.
        web.initBridge();
        web.registerHandler("action", new ActionHandler(eventBus));
        web.registerHandler("route", new RouterHandler(getContext(), appHelper));
        web.registerHandler("openShareToolbar", new OpenShareBarHandler(shareManager));
        // This fragment serves both as the page whose attachment gates sharing and as the screen
        // that shows the HUD.
        web.registerHandler("share", new ShareHandler(this, this, shareManager));
        web.registerHandler("startRequest", new RequestHandler(httpClient));
        shareManager.attach(this);
        web.setTitle(args.getString("title"));
        if (isNavBarHidden(args.getString("nav_bar"))) {
            web.findViewById(R.id.hybrid_tool_bar).setVisibility(View.GONE);
        }
        // Back triggers the hosting activity's back press rather than stepping back through the
        // web view's history.
        web.findViewById(R.id.hybrid_back).setOnClickListener(v -> getActivity().onBackPressed());
        web.loadUrl(args.getString("url"));
    }

    /**
     * Only JSON whose hideNavBar reads as true hides the bar; null, malformed text, a missing key
     * or a false value leave it shown, so {"hideNavBar":false} keeps the bar.
     */
    private static boolean isNavBarHidden(String navBarJson) {
        try {
            return navBarJson != null && new JSONObject(navBarJson).optBoolean("hideNavBar");
        } catch (JSONException e) {
            return false;
        }
    }
}
