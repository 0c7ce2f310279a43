package com.ralreza.prototype.push;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plain stand-in for the push service's client: it keeps whether the device is registered for
 * pushes and the account alias it is bound to; no push arrives.
 */
@Singleton
public class PushManager {

    private boolean registered;
    private String alias;

    @Inject
    public PushManager() {
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
        alias = null;
    }

    public void bind(String uid) {
        alias = uid;
    }

    public void unbind() {
        alias = null;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getAlias() {
        return alias;
    }
}
