/*
 * Parses shareType, id and an optional platform name, shares only while the page fragment is
 * added, and then shows the screen's HUD.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.support.v4.app.Fragment;

import com.ralreza.jsbridge.BridgeHandler;
import com.ralreza.prototype.data.proto.ShareProto.Platform;
import com.ralreza.prototype.mvp.presenter.ShareManager;
import com.ralreza.prototype.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's share, {"shareType": n, "id": m, "platform": "wechat"}: shared while the page shows,
 * under the HUD of the screen.
 */
public class ShareHandler implements BridgeHandler {

    private final Fragment page;
    private final BaseFragment screen;
    private final ShareManager shareManager;

    public ShareHandler(Fragment page, BaseFragment screen, ShareManager shareManager) {
        this.page = page;
        this.screen = screen;
        this.shareManager = shareManager;
    }

    @Override
    public void handle(String data, Callback callback) {
        try {
            JSONObject json = new JSONObject(data);
            // A detached page skips both the share and the HUD but still answers ok, so the page
            // cannot tell that the share was skipped.
            if (page.isAdded()) {
                // A missing platform means all; an unknown name throws IllegalArgumentException,
                // so nothing is shared and the page gets the error message.
                shareManager.share(json.getInt("shareType"), json.getLong("id"),
                        Platform.valueOf(json.optString("platform", Platform.all.name())));
                screen.showHUD();
            }
            callback.respond("ok");
        } catch (JSONException | IllegalArgumentException e) {
            callback.respond(e.getMessage());
        }
    }
}
