package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.UserProto.AuthResult;

/**
 * The profile's answers: of sign-ins, and failures of its requests.
 */
public interface AuthResultListener {

    void onBeAuthResponse(Exception e, AuthResult authResult);

    void onExtraAuthResult(Exception e);

    /**
     * AvatarPresenter calls this for a failed save or an unreadable image. A successful save calls
     * nothing here.
     */
    void onException(Exception exception);
}
