/*
 * Wraps the default EventBus so callers share one bus. register skips subscribers already
 * registered, so calling it twice, as on each resume, raises no error.
 */
package com.ralreza.prototype.base;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventBusHelper {

    @Inject
    public EventBusHelper() {
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
