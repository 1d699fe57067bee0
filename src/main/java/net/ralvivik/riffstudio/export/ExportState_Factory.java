/*
 * Supplies ExportState instances to the injection graph, built from a preferences provider and an
 * event bus provider.
 */
package net.ralvivik.riffstudio.export;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Each get() call builds a new ExportState. That rereads preferences and may reset a non-finished
 * stored state.
 */
public final class ExportState_Factory implements Factory<ExportState> {
    private final Provider<AppPreferences> preferencesProvider;

    private final Provider<EventBusHelper> eventBusProvider;

    /**
     * Private, so create is the only entry point. The asserts run only when assertions are
     * enabled.
     */
    private ExportState_Factory(
            Provider<AppPreferences> preferencesProvider,
            Provider<EventBusHelper> eventBusProvider) {
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final ExportState get() {
        // Both providers are asked on every call, so each new ExportState gets whatever instances
        // they return at that moment.
        return new ExportState(preferencesProvider.get(),  eventBusProvider.get());
    }

    public static Factory<ExportState> create(
            Provider<AppPreferences> preferencesProvider,
            Provider<EventBusHelper> eventBusProvider) {
        return new ExportState_Factory(preferencesProvider, eventBusProvider);
    }
}
