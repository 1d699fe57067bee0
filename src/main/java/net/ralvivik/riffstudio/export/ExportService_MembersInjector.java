/*
 * Fills ExportService's four package-visible dependency fields from providers. create wraps the
 * four providers. Each injectMembers call then calls get() once on every provider and assigns the
 * results in the order state, controller, repository, preferences.
 */
package net.ralvivik.riffstudio.export;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.SetlistRepository;

public final class ExportService_MembersInjector implements dagger.MembersInjector<ExportService> {

    private final javax.inject.Provider<ExportState> stateProvider;

    private final javax.inject.Provider<ExportController> controllerProvider;

    private final javax.inject.Provider<SetlistRepository> repositoryProvider;

    private final javax.inject.Provider<AppPreferences> preferencesProvider;

    @Override
    public final void injectMembers(ExportService instance) {
        // A null service fails with NullPointerException before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.state = stateProvider.get();
        instance.controller = controllerProvider.get();
        instance.repository = repositoryProvider.get();
        instance.preferences = preferencesProvider.get();
    }

    /**
     * Private, so create is the only way to build an injector.
     */
    private ExportService_MembersInjector(
            javax.inject.Provider<ExportState> stateProvider,
            javax.inject.Provider<ExportController> controllerProvider,
            javax.inject.Provider<SetlistRepository> repositoryProvider,
            javax.inject.Provider<AppPreferences> preferencesProvider) {
        // These null checks are Java asserts, which run only when assertions are enabled;
        // otherwise a null provider shows up later as a NullPointerException in injectMembers.
        assert stateProvider != null;
        this.stateProvider = stateProvider;
        assert controllerProvider != null;
        this.controllerProvider = controllerProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static dagger.MembersInjector<ExportService> create(
            javax.inject.Provider<ExportState> stateProvider,
            javax.inject.Provider<ExportController> controllerProvider,
            javax.inject.Provider<SetlistRepository> repositoryProvider,
            javax.inject.Provider<AppPreferences> preferencesProvider) {
        return new ExportService_MembersInjector(
                stateProvider, controllerProvider, repositoryProvider, preferencesProvider);
    }
}
