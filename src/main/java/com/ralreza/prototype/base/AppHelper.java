package com.ralreza.prototype.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.ui.RouteActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the app's screens and web pages.
 */
@Singleton
public class AppHelper {

    @Inject
    public AppHelper() {
    }

    public void openRoute(Context context, Route route) {
        Intent intent = new Intent(context, RouteActivity.class)
                .putExtra(RouteActivity.EXTRA_ROUTE, route.toByteArray());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openUrl(Context context, String url) {
        openRoute(context, Route.newBuilder().setType(RouteType.web).setUrl(url).build());
    }
}
