/*
 * Binds a WeChat identity to the account. bindWeChat runs the WeChat app's authorization and sends
 * the returned code through bindByMiniData as type 1, while mini program data enters
 * bindByMiniData directly with the caller's type. A returned Account replaces the session's
 * account, and every outcome goes through answer to the attached view.
 */
package com.ralreza.prototype.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.BindRequest;
import com.ralreza.prototype.mvp.view.BindingResultListener;
import com.ralreza.prototype.network.HttpClient;

import javax.inject.Inject;

import wechat.WeChat;

/**
 * Binds a WeChat user to the account: through the WeChat app's sign-in, or by mini program data.
 */
public class WeChatBinder {

    private final Context context;
    private final HttpClient httpClient;
    private final UserSession session;
    private BindingResultListener view;

    @Inject
    public WeChatBinder(Context context, HttpClient httpClient, UserSession session) {
        this.context = context;
        this.httpClient = httpClient;
        this.session = session;
    }

    public void setView(BindingResultListener view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    public void bindWeChat(Activity activity) {
        // With no view attached, the authorization state is null.
        String state = view == null ? null : view.getPackageExtraInfo();
        WeChat.authorize(activity, "snsapi_userinfo", state, (code, error) -> {
            if (code == null) {
                // A null code reaches the view as type 1 with no text and the error.
                answer(1, null, error);
            } else {
                // The code is sent as type 1, the same type the failure branch reports.
                bindByMiniData(code, 1);
            }
        });
    }

    /**
     * @param miniData the WeChat user's code or mini program data
     */
    public void bindByMiniData(String miniData, int type) {
        BindRequest request = BindRequest.newBuilder().setCode(miniData).setType(type).build();
        httpClient.request("user/bindWeChat", request, Account.parser(), (account, exception) -> {
            if (account != null) {
                session.setAccount(account);
            }
            // On success the view gets a formatted string holding the bound WeChat name; on
            // failure it gets null text with the exception.
            answer(type, account == null ? null
                    : context.getString(R.string.fragment_user_bound_we_chat, account.getWeChatName()), exception);
        });
    }

    private void answer(int type, String text, Exception exception) {
        if (view != null) {
            view.onBindingCallback(type, text, exception);
        }
    }
}
