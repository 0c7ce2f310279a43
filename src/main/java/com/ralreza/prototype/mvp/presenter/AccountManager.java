/*
 * Posts a logout with no body and hands the parsed LogoutResult to the AccountView set by
 * attachView; after destroy the answer is dropped.
 */
package com.ralreza.prototype.mvp.presenter;

import com.ralreza.prototype.data.proto.UserProto.LogoutResult;
import com.ralreza.prototype.mvp.view.AccountView;
import com.ralreza.prototype.network.HttpClient;

import javax.inject.Inject;

/**
 * Ends the session on the server.
 */
public class AccountManager {

    private final HttpClient httpClient;
    private AccountView view;

    @Inject
    public AccountManager(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attachView(AccountView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    public void logout() {
        // The exception is not passed on, so a failed request or parse reaches the view only as a
        // null result.
        httpClient.request("user/logout", null, LogoutResult.parser(), (result, exception) -> {
            if (view != null) {
                view.onLogoutResult(result);
            }
        });
    }
}
