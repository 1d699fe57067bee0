/*
 * Wraps GreenRobot's process-wide default EventBus: each instance forwards register, unregister,
 * post and postSticky to that same bus, so separately created helpers share subscribers and sticky
 * events.
 */
package net.ralvivik.riffstudio.infra;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {

    private final EventBus eventBus = EventBus.getDefault();

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void postSticky(Object event) {
        eventBus.postSticky(event);
    }
}
