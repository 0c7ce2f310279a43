package com.ralreza.prototype.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.RouteProto.Route;
import com.ralreza.prototype.data.proto.RouteProto.RouteType;
import com.ralreza.prototype.data.proto.UserProto.AuthResult;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.ralreza.prototype.data.proto.UserProto.AuthRequest;
import com.ralreza.prototype.error.ErrorHandler;
import com.ralreza.prototype.event.UserEvent;
import com.ralreza.prototype.network.HttpClient;
import com.ralreza.prototype.ui.RouteActivity;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import wechat.WeChat;

/**
 * Opens the app's screens and web pages, and signs in.
 */
@Singleton
public class AppHelper {

    /**
     * getUriForFile throws unless a FileProvider with this authority is declared and covers the
     * cache directory.
     */
    public static final String FILE_PROVIDER = "com.ralreza.news.zhenbaoxie.fileprovider";

    /**
     * The crop's request code; onCropResult acts only on results carrying it.
     */
    public static final int REQUEST_CROP = 31;

    private final UserSession session;
    private final HttpClient httpClient;
    private final EventBusHelper eventBus;
    private final HistoryStore historyStore;
    /**
     * Where the last crop was asked to write, held in memory only; a second startCrop before the
     * result replaces it.
     */
    private Uri cropOutput;

    @Inject
    public AppHelper(UserSession session, HttpClient httpClient, EventBusHelper eventBus,
                     HistoryStore historyStore) {
        this.session = session;
        this.httpClient = httpClient;
        this.eventBus = eventBus;
        this.historyStore = historyStore;
    }

    /**
     * Opens the route's screen; a route that needs login signs in first when no one is.
     */
    public void openRoute(Context context, Route route) {
        // Login comes first; the route is handed on and opens once sign-in succeeds.
        if (route.getNeedLogin() && session.getAccount() == null) {
            openLogin(context, route, null, null, null);
            return;
        }
        // Logout never opens a screen: it clears the saved account and posts event 4, signed in or
        // out.
        if (route.getType() == RouteType.logout) {
            session.setAccount(null);
            eventBus.post(new UserEvent(4));
            return;
        }
        // The route travels as its protobuf bytes under EXTRA_ROUTE.
        Intent intent = new Intent(context, RouteActivity.class)
                .putExtra(RouteActivity.EXTRA_ROUTE, route.toByteArray());
        // A context that is not an activity has no task to start into, so a new task is asked for.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openUrl(Context context, String url) {
        openRoute(context, Route.newBuilder().setType(RouteType.web).setUrl(url).build());
    }

    /**
     * Opens the web page that the config names for a place outside this app.
     */
    private void openPage(Context context, String name) {
        ChannelData config = session.getChannelData();
        // With no config yet, or no URL under the name, an empty URL is opened.
        openUrl(context, config == null ? "" : config.getPageUrlsOrDefault(name, ""));
    }

    public void openBindPhone(Context context) {
        openPage(context, "bind_phone");
    }

    public void openModifyPassword(Activity activity) {
        openPage(activity, "modify_password");
    }

    public void openFavorite(Activity activity) {
        openPage(activity, "favorite");
    }

    public void openHongBao(Context context) {
        openPage(context, "hongbao");
    }

    public void openLicence(Activity activity) {
        openPage(activity, "licence");
    }

    public void openAbout(Context context) {
        openPage(context, "about");
    }

    public void openContact(Activity activity, String params) {
        ChannelData config = session.getChannelData();
        // params is appended as given, unencoded, after the contact URL or after nothing when none
        // is known.
        openUrl(activity, (config == null ? "" : config.getPageUrlsOrDefault("contact", "")) + "?" + params);
    }

    /**
     * Opens the profile, signing in first when no one is.
     *
     * @param route the route to open it by, or null
     * @param miniData a WeChat mini program's data for the profile to bind, or null
     */
    public void openUserInfo(Activity activity, Route route, String miniData) {
        // A given route keeps its other fields; type, login need and params are always
        // overwritten.
        Route.Builder profile = route == null ? Route.newBuilder() : route.toBuilder();
        // Null miniData becomes an empty string, since protobuf setters reject null.
        openRoute(activity, profile.setType(RouteType.profile).setNeedLogin(true)
                .setParams(miniData == null ? "" : miniData).build());
    }

    /**
     * Opens the settings once the user's info for them has come, or has failed to.
     */
    public void openSettings(Activity activity) {
        // The settings open whether or not the request succeeds; on failure they show the last
        // info kept, or an empty one.
        httpClient.request("user/getUserInfo", null, UserInfo.parser(), (userInfo, exception) -> {
            if (userInfo != null) {
                session.setUserInfo(userInfo);
            }
            openRoute(activity, Route.newBuilder().setType(RouteType.settings).build());
        });
    }

    /**
     * Has another app crop the image to a square; the cropped image comes back through
     * onCropResult.
     */
    public void startCrop(Activity activity, Uri uri) {
        // A new file name for each crop, from the current time in milliseconds, inside the cache
        // directory.
        cropOutput = FileProvider.getUriForFile(activity, FILE_PROVIDER,
                new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        // The crop app writes through cropOutput, so it gets write as well as read access; aspect
        // 1:1 asks for a square.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropOutput)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result comes to the activity's onActivityResult, which has to pass it on to
        // onCropResult.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void onCropResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Event 6 carries the URI written to; a cancelled crop posts nothing.
            eventBus.post(new UserEvent(6, cropOutput));
        }
    }

    /**
     * Opens the article's page and keeps it in the browse history.
     */
    public void openArticle(Activity activity, ByteString data) {
        try {
            Article article = Article.parseFrom(data);
            // Kept in the history before the page opens.
            historyStore.addArticle(article);
            openUrl(activity, article.getUrl());
        } catch (InvalidProtocolBufferException ignored) {
            // not an article: nothing to open
        }
    }

    /**
     * Signs in with WeChat: the sign-in service's code becomes the account on the server. Then
     * the next route, if any, opens and onSignedIn runs.
     *
     * @param scope the sign-in scope that the service is asked for; null for the user's info
     * @param state handed to the service and back, unchanged
     */
    public void openLogin(Context context, Route next, String scope, String state,
                          Runnable onSignedIn) {
        WeChat.authorize(context, scope == null ? "snsapi_userinfo" : scope, state, (code, error) -> {
            // No code: the error is shown, and neither next nor onSignedIn runs.
            if (code == null) {
                ErrorHandler.handle(context, error);
                return;
            }
            // The server exchanges the sign-in code for the account.
            AuthRequest request = AuthRequest.newBuilder().setCode(code).build();
            httpClient.request("user/login", request, AuthResult.parser(), (result, exception) -> {
                if (result == null) {
                    ErrorHandler.handle(context, exception);
                    return;
                }
                // The account is saved and event 4 posted before next opens, so that route's login
                // check passes.
                session.setAccount(result.getAccount());
                eventBus.post(new UserEvent(4));
                if (next != null) {
                    openRoute(context, next);
                }
                if (onSignedIn != null) {
                    // Runs once next has been started, not after it finishes.
                    onSignedIn.run();
                }
            });
        });
    }
}
