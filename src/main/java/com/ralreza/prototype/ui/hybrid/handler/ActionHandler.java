/*
 * Parses the page's JSON, posts one UserEvent with its integer type on the event bus, and answers
 * ok.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.BridgeHandler;
import com.ralreza.prototype.base.EventBusHelper;
import com.ralreza.prototype.event.UserEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's action, {"type": n}: posted on the bus as UserEvent n.
 */
public class ActionHandler implements BridgeHandler {

    private final EventBusHelper eventBus;

    public ActionHandler(EventBusHelper eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void handle(String data, Callback callback) {
        try {
            eventBus.post(new UserEvent(new JSONObject(data).getInt("type")));
            callback.respond("ok");
        } catch (JSONException e) {
            // Text that isn't JSON, a missing type, or a type that can't be read as a number posts
            // nothing and answers with the parse error's message instead.
            callback.respond(e.getMessage());
        }
    }
}
