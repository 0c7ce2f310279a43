/*
 * Drives the mine tab. loadConfig fetches the page config and, in parallel, the global dynamic
 * data, which is stored in UserSession and posted on the event bus. The account and cash info are
 * requested only while UserSession holds an account. Each answer goes to the attached MineView,
 * and nothing reaches the view after destroy. withdraw posts with no body and reports only success
 * or failure.
 */
package com.ralreza.prototype.mvp.presenter;

import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.base.UserSession;
import com.ralreza.prototype.data.model.MineModels.Page;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.DynamicData;
import com.ralreza.prototype.mvp.view.MineView;
import com.ralreza.prototype.network.HttpClient;

import javax.inject.Inject;

/**
 * Loads the mine tab: its page, the signed-in account and its first cash block; withdraws.
 */
public class MinePresenter {

    private final HttpClient httpClient;
    private final UserSession session;
    private final EventBusHelper eventBus;
    private MineView view;

    @Inject
    public MinePresenter(HttpClient httpClient, UserSession session, EventBusHelper eventBus) {
        this.httpClient = httpClient;
        this.session = session;
        this.eventBus = eventBus;
    }

    public void attach(MineView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    /**
     * The page, and what changes on it: the new marks (posted on the bus) and the cash block.
     */
    public void loadConfig() {
        httpClient.request("mine/getConfig", null, Page.parser(), (page, exception) -> {
            if (view != null) {
                view.onConfigLoaded(page, exception);
                // Cash is loaded after the config answer, whether or not the config succeeded, but
                // only while a view is attached.
                loadCash();
            }
        });
        // Sent right away, not after the config, so the order of the two answers is not fixed;
        // failures are dropped silently, and the request runs even with no view.
        httpClient.request("global/getDynamicData", null, DynamicData.parser(), (data, exception) -> {
            if (data != null) {
                session.setDynamicData(data);
                eventBus.post(data);
            }
        });
    }

    /** The account and the cash block anew, while signed in. */
    public void refresh() {
        fetchUserInfo();
        loadCash();
    }

    public void fetchUserInfo() {
        // When signed out, nothing is sent and the view gets no callback.
        if (session.getAccount() != null) {
            httpClient.request("user/getAccount", null, Account.parser(), (account, exception) -> {
                // A failed fetch keeps the session's old account, though the view still hears of
                // the failure.
                if (account != null) {
                    session.setAccount(account);
                }
                if (view != null) {
                    view.onUserInfoLoaded(account, exception);
                }
            });
        }
    }

    private void loadCash() {
        if (session.getAccount() != null) {
            httpClient.request("mine/getFirstCash", null, FirstCashInfo.parser(), (cash, exception) -> {
                if (view != null) {
                    view.onCashLoaded(cash, exception);
                }
            });
        }
    }

    public void withdraw() {
        // The cast picks the raw byte[] overload, since a bare null would match both request
        // methods; the answer body is ignored.
        httpClient.request("mine/withdraw", (byte[]) null, (body, exception) -> {
            if (view != null) {
                view.onCashWithdrawn(exception);
            }
        });
    }
}
