/*
 * Sends either a picked image's bytes or a profile request to the server. Both go through save,
 * which on success stores the returned Account in UserSession and on failure reports to the view.
 * The view hears only of failures, never of success.
 */
package com.ralreza.prototype.mvp.presenter;

import android.content.Context;
import android.net.Uri;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.AvatarRequest;
import com.ralreza.prototype.data.proto.UserProto.ProfileRequest;
import com.ralreza.prototype.mvp.view.AuthResultListener;
import com.ralreza.prototype.network.HttpClient;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Saves the profile and the avatar; the server's account is kept in the session.
 */
public class AvatarPresenter {

    private final Context context;
    private final HttpClient httpClient;
    private final UserSession session;
    private AuthResultListener view;

    @Inject
    public AvatarPresenter(Context context, HttpClient httpClient, UserSession session) {
        this.context = context;
        this.httpClient = httpClient;
        this.session = session;
    }

    public void setView(AuthResultListener view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    public void uploadAvatar(Uri uri) {
        // The whole image is read into memory on the calling thread before the request is queued,
        // and the stream closes on leaving the try.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            save("user/uploadAvatar", AvatarRequest.newBuilder().setImage(ByteString.readFrom(in)).build());
        } catch (IOException | RuntimeException e) {
            if (view != null) {
                view.onException(e);
            }
        }
    }

    public void saveProfile(ProfileRequest profile) {
        save("user/updateProfile", profile);
    }

    private void save(String path, MessageLite request) {
        httpClient.request(path, request, Account.parser(), (account, exception) -> {
            // Account and exception are exclusive, so the session changes only on success.
            if (account != null) {
                session.setAccount(account);
            } else if (view != null) {
                view.onException(exception);
            }
        });
    }
}
