package net.ralvivik.riffstudio.player;

import android.content.Context;

import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class PlayerPreferencesFactory implements a.a.b {
    private final javax.a.a<Context> contextProvider;
    private final javax.a.a<EventBusHelper> eventBusProvider;

    /**
     * The asserts run only when assertions are enabled; otherwise a null provider fails in a().
     */
    private PlayerPreferencesFactory(javax.a.a<Context> contextProvider, javax.a.a<EventBusHelper> eventBusProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static a.a.b<PlayerPreferences> create(javax.a.a<Context> contextProvider,
                                                  javax.a.a<EventBusHelper> eventBusProvider) {
        return new PlayerPreferencesFactory(contextProvider, eventBusProvider);
    }

    @Override
    public Object a() {
        // Builds a new PlayerPreferences on every call, so each one reads the stored engine value
        // again.
        return new PlayerPreferences(contextProvider.a(), eventBusProvider.a());
    }
}
