/*
 * Fills the dependency fields of a PlayerFragment from eight Dagger providers under the
 * MembersInjector contract. create() receives the providers and the injector keeps them. Each
 * injectMembers call then asks each provider for a value and writes it into the fragment; the
 * tracker provider is handed on to BaseFragmentMembersInjector instead. Because providers are held
 * rather than values, each injection gets whatever instance its provider yields at that moment.
 */
package net.ralvivik.riffstudio.main.player;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.BookmarkLimitUpsell;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.AppPreferences;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseFragmentMembersInjector;

public final class PlayerViewModelMembersInjector implements MembersInjector<PlayerFragment> {
    @Override
    public final void injectMembers(PlayerFragment instance) {
        // A null fragment fails with an explicit NullPointerException before any provider is
        // called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentMembersInjector.injectTracker(instance, trackerProvider);
        // Field and provider names differ here. dataLoader takes the WaveformRepository,
        // bookmarkRepository the SetlistRepository, entitlements the FeatureManager, appHelper the
        // infra AppPreferences and playerHolder the BookmarkLimitUpsell.
        instance.eventBus = eventBusProvider.get();
        instance.dataLoader = waveformRepositoryProvider.get();
        // settings receives net.ralvivik.riffstudio.AppPreferences, which is a different type from
        // the imported infra AppPreferences that appHelper receives.
        instance.settings = appSettingsProvider.get();
        instance.bookmarkRepository = setlistRepositoryProvider.get();
        instance.entitlements = featureManagerProvider.get();
        instance.appHelper = preferencesProvider.get();
        instance.playerHolder = bookmarkLimitUpsellProvider.get();
    }

    /**
     * This is the only way to build the injector, since the constructor is private. Every
     * parameter has a distinct Provider type, so swapped arguments fail to compile.
     */
    public static MembersInjector<PlayerFragment> create(
            Provider<Analytics> trackerProvider,
            Provider<EventBusHelper> eventBusProvider,
            Provider<WaveformRepository> waveformRepositoryProvider,
            Provider<net.ralvivik.riffstudio.AppPreferences> appSettingsProvider,
            Provider<SetlistRepository> setlistRepositoryProvider,
            Provider<FeatureManager> featureManagerProvider,
            Provider<AppPreferences> preferencesProvider,
            Provider<BookmarkLimitUpsell> bookmarkLimitUpsellProvider) {
        return new PlayerViewModelMembersInjector(
                trackerProvider,
                eventBusProvider,
                waveformRepositoryProvider,
                appSettingsProvider,
                setlistRepositoryProvider,
                featureManagerProvider,
                preferencesProvider,
                bookmarkLimitUpsellProvider);
    }

    private PlayerViewModelMembersInjector(
            Provider<Analytics> trackerProvider,
            Provider<EventBusHelper> eventBusProvider,
            Provider<WaveformRepository> waveformRepositoryProvider,
            Provider<net.ralvivik.riffstudio.AppPreferences> appSettingsProvider,
            Provider<SetlistRepository> setlistRepositoryProvider,
            Provider<FeatureManager> featureManagerProvider,
            Provider<AppPreferences> preferencesProvider,
            Provider<BookmarkLimitUpsell> bookmarkLimitUpsellProvider) {
        // These checks are Java assert statements, so they run only when assertions are enabled.
        // Otherwise a null provider is stored and fails when it is first used.
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert waveformRepositoryProvider != null;
        this.waveformRepositoryProvider = waveformRepositoryProvider;
        assert appSettingsProvider != null;
        this.appSettingsProvider = appSettingsProvider;
        assert setlistRepositoryProvider != null;
        this.setlistRepositoryProvider = setlistRepositoryProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert bookmarkLimitUpsellProvider != null;
        this.bookmarkLimitUpsellProvider = bookmarkLimitUpsellProvider;
    }

    /**
     * These fields are final and set once in the constructor, so an injector always draws from the
     * same eight providers.
     */
    private final Provider<Analytics> trackerProvider;
    private final Provider<EventBusHelper> eventBusProvider;
    private final Provider<WaveformRepository> waveformRepositoryProvider;
    private final Provider<net.ralvivik.riffstudio.AppPreferences> appSettingsProvider;
    private final Provider<SetlistRepository> setlistRepositoryProvider;
    private final Provider<FeatureManager> featureManagerProvider;
    private final Provider<AppPreferences> preferencesProvider;
    private final Provider<BookmarkLimitUpsell> bookmarkLimitUpsellProvider;
}
