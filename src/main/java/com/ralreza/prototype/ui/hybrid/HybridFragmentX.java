package com.ralreza.prototype.ui.hybrid;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ralreza.jsbridge.BridgeChromeClient;
import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.RouteProto.Route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page in a bridge web view, under a nav bar (back, title) that the nav bar JSON
 * {@code {"hideNavBar":true}} hides.
 */
public class HybridFragmentX extends Fragment {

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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        HLBridgeWebView view = new HLBridgeWebView(inflater.getContext());
        view.setChromeClient(new BridgeChromeClient(view));
        view.setWebViewClient(new WebViewClient());
        view.initBridge();
        view.setTitle(args.getString("title"));
        if (isNavBarHidden(args.getString("nav_bar"))) {
            view.findViewById(R.id.hybrid_tool_bar).setVisibility(View.GONE);
        }
        view.findViewById(R.id.hybrid_back).setOnClickListener(v -> getActivity().onBackPressed());
        view.loadUrl(args.getString("url"));
        return view;
    }

    private static boolean isNavBarHidden(String navBarJson) {
        try {
            return navBarJson != null && new JSONObject(navBarJson).optBoolean("hideNavBar");
        } catch (JSONException e) {
            return false;
        }
    }
}
