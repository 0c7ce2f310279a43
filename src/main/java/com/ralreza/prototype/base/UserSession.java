package com.ralreza.prototype.base;

import com.ralreza.prototype.data.proto.UserProto.ChannelData;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app knows of the current session: the config from the server.
 */
@Singleton
public class UserSession {

    private ChannelData channelData;

    @Inject
    public UserSession() {
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }
}
