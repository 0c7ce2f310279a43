/*
 * Holds session state for the app's lifetime. Channel data, dynamic data and user info live only
 * in memory. The account is also written to a private "session" preferences file as Base64
 * protobuf bytes and read back in the constructor. A null account means no one is signed in.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.UserProto.DynamicData;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app knows of the current session: the config from the server, and the signed-in
 * account, which is kept across starts.
 */
@Singleton
public class UserSession {

    private final SharedPreferences preferences;
    private ChannelData channelData;
    private DynamicData dynamicData;
    private Account account;
    private UserInfo userInfo;

    @Inject
    public UserSession(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        String saved = preferences.getString("account", null);
        try {
            // A missing or unparsable saved value leaves the session signed out.
            account = saved == null ? null : Account.parseFrom(Base64.decode(saved, Base64.NO_WRAP));
        } catch (InvalidProtocolBufferException e) {
            account = null;
        }
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }

    public DynamicData getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(DynamicData dynamicData) {
        this.dynamicData = dynamicData;
    }

    /**
     * What the settings show for the user; empty until loaded.
     */
    public UserInfo getUserInfo() {
        // Never returns null: before setUserInfo, or after setting null, the default instance with
        // every field unset comes back.
        return userInfo == null ? UserInfo.getDefaultInstance() : userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The signed-in account, or null.
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
        // Putting null for a key removes it from SharedPreferences, so after signing out the next
        // start finds no account to restore.
        preferences.edit().putString("account", account == null ? null
                : Base64.encodeToString(account.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
