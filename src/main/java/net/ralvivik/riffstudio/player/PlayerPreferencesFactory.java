/*
 * Dagger factory that builds a new PlayerPreferences from a context provider and an event-bus
 * provider. create() is the only way to get an instance, and get() asks both providers again on
 * every call.
 */
package net.ralvivik.riffstudio.player;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class PlayerPreferencesFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<EventBusHelper> eventBusProvider;

    /**
     * The asserts run only when assertions are enabled; otherwise a null provider fails in get().
     */
    private PlayerPreferencesFactory(Provider<Context> contextProvider, Provider<EventBusHelper> eventBusProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    public static Factory<PlayerPreferences> create(Provider<Context> contextProvider,
                                                  Provider<EventBusHelper> eventBusProvider) {
        return new PlayerPreferencesFactory(contextProvider, eventBusProvider);
    }

    @Override
    public Object get() {
        // No instance is cached here, so each call opens the preferences and reads the engine
        // value anew.
        return new PlayerPreferences(contextProvider.get(), eventBusProvider.get());
    }
}
