/*
 * Builds a Route from the page's JSON and opens it through the app helper, using the context given
 * at construction.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.content.Context;

import com.ralreza.jsbridge.BridgeHandler;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's route, {"type": "web", "url": ..., "needLogin": false}: opened.
 */
public class RouterHandler implements BridgeHandler {

    private final Context context;
    private final AppHelper appHelper;

    public RouterHandler(Context context, AppHelper appHelper) {
        this.context = context;
        this.appHelper = appHelper;
    }

    @Override
    public void handle(String data, Callback callback) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing type falls back to web, while an unknown type name makes valueOf throw
            // IllegalArgumentException, answered with its message. A missing url becomes empty
            // text and a missing needLogin becomes false, so {"url":"x"} opens a web route to x
            // that needs no login.
            appHelper.openRoute(context, Route.newBuilder()
                    .setType(RouteType.valueOf(json.optString("type", RouteType.web.name())))
                    .setUrl(json.optString("url")).setNeedLogin(json.optBoolean("needLogin")).build());
            callback.respond("ok");
        } catch (JSONException | IllegalArgumentException e) {
            callback.respond(e.getMessage());
        }
    }
}
