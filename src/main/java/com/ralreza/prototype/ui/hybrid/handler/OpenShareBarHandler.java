/*
 * Reads shareType and id from the page's JSON, starts a share for them with Platform.all, and
 * answers ok.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.BridgeHandler;
import com.ralreza.prototype.data.proto.ShareProto.Platform;
import com.ralreza.prototype.mvp.presenter.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's share bar, {"shareType": n, "id": m}: the user picks where to share.
 */
public class OpenShareBarHandler implements BridgeHandler {

    private final ShareManager shareManager;

    public OpenShareBarHandler(ShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void handle(String data, Callback callback) {
        try {
            JSONObject json = new JSONObject(data);
            shareManager.share(json.getInt("shareType"), json.getLong("id"), Platform.all);
            callback.respond("ok");
        } catch (JSONException e) {
            // If either key is missing or can't be read as a number, nothing is shared and the
            // page gets the error message instead.
            callback.respond(e.getMessage());
        }
    }
}
