package net.ralvivik.riffstudio.export;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.SetlistRepository;

/**
 * Fills ExportService's four injected fields, each from its own provider, at injection time.
 */
public final class ExportService_MembersInjector implements a.a_2<ExportService> {

    private final javax.a.a_2<ExportState> stateProvider;

    private final javax.a.a_2<ExportController> controllerProvider;

    private final javax.a.a_2<SetlistRepository> repositoryProvider;

    private final javax.a.a_2<AppPreferences> preferencesProvider;

    @Override
    public final void a(ExportService instance) {
        // A null instance fails at once, before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.state = stateProvider.a();
        instance.controller = controllerProvider.a();
        instance.repository = repositoryProvider.a();
        instance.preferences = preferencesProvider.a();
    }

    private ExportService_MembersInjector(
            javax.a.a_2<ExportState> stateProvider,
            javax.a.a_2<ExportController> controllerProvider,
            javax.a.a_2<SetlistRepository> repositoryProvider,
            javax.a.a_2<AppPreferences> preferencesProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider fails only
        // at injection.
        assert stateProvider != null;
        this.stateProvider = stateProvider;
        assert controllerProvider != null;
        this.controllerProvider = controllerProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static a.a_2<ExportService> create(
            javax.a.a_2<ExportState> stateProvider,
            javax.a.a_2<ExportController> controllerProvider,
            javax.a.a_2<SetlistRepository> repositoryProvider,
            javax.a.a_2<AppPreferences> preferencesProvider) {
        return new ExportService_MembersInjector(
                stateProvider, controllerProvider, repositoryProvider, preferencesProvider);
    }
}
