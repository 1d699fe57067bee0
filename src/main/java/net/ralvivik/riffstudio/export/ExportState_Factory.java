package net.ralvivik.riffstudio.export;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Each a() call builds a new ExportState. That rereads preferences and may reset a non-finished
 * stored state.
 */
public final class ExportState_Factory implements a.a.b_2<ExportState> {
    private final javax.a.a_2<AppPreferences> preferencesProvider;

    private final javax.a.a_2<EventBusHelper> eventBusProvider;

    private ExportState_Factory(
            javax.a.a_2<AppPreferences> preferencesProvider,
            javax.a.a_2<EventBusHelper> eventBusProvider) {
        // These asserts run only when assertions are enabled.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final ExportState a() {
        return new ExportState(preferencesProvider.a(),  eventBusProvider.a());
    }

    public static a.a.b_2<ExportState> create(
            javax.a.a_2<AppPreferences> preferencesProvider,
            javax.a.a_2<EventBusHelper> eventBusProvider) {
        return new ExportState_Factory(preferencesProvider, eventBusProvider);
    }
}
