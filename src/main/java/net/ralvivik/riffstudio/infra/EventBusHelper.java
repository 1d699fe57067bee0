package net.ralvivik.riffstudio.infra;

import org.greenrobot.eventbus.EventBus;

/**
 * One bus reference, taken when the helper is created, receives every call.
 */
public final class EventBusHelper {

    private final EventBus eventBus = EventBus.a();

    public void register(Object subscriber) {
        eventBus.a(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.b(subscriber);
    }

    public void post(Object event) {
        eventBus.d(event);
    }

    public void postSticky(Object event) {
        eventBus.c(event);
    }
}
