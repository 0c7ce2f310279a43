package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.UserProto.LogoutResult;

/**
 * This is called on the main thread, where HttpClient posts every answer.
 */
public interface AccountView {

    /** The server's answer to a logout, or null when it failed. */
    void onLogoutResult(LogoutResult result);
}
