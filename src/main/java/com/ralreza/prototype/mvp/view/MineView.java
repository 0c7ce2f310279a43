package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.model.MineModels;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.UserProto.Account;

/**
 * The mine tab's answers: each has its data or the exception.
 */
public interface MineView {

    /**
     * A successful withdrawal passes null; the server's response body is not passed on.
     */
    void onCashWithdrawn(Exception e);

    void onUserInfoLoaded(Account account, Exception e);

    void onConfigLoaded(MineModels.Page page, Exception e);

    /**
     * This is only called while signed in.
     */
    void onCashLoaded(FirstCashInfo cashItem, Exception e);
}
