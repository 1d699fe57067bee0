/*
 * Injects SetlistFragment's dependencies the Dagger way: the static create method stores twelve
 * providers, and injectMembers reads each one and writes the value into a field of the fragment.
 * The Analytics provider is the one exception. It goes to the shared base-fragment helper instead
 * of a field. The injector's own field names often differ from the fragment fields they fill.
 * Follow the assignments, not the names, when tracing which provider feeds which field.
 */
package net.ralvivik.riffstudio.main.detail;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.BookmarkCountWatcher;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.BaseFragmentMembersInjector;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.media.MissingMediaChecker;
import net.ralvivik.riffstudio.rate.RatingManager;

public final class DetailFragmentInjector implements MembersInjector<SetlistFragment> {
    /**
     * The only provider not stored on the fragment directly; injectMembers passes it whole to
     * BaseFragmentMembersInjector.injectTracker.
     */
    private final Provider<Analytics> settings;
    private final Provider<EventBusHelper> eventBus;
    private final Provider<WaveformRepository> songRepository;
    private final Provider<MetadataReader> playbackController;
    private final Provider<MissingMediaChecker> mediaSession;
    private final Provider<RatingManager> ratingManager;
    private final Provider<ExportController> exporter;
    private final Provider<SetlistRepository> setlistRepository;
    private final Provider<AppPreferences> navigator;
    private final Provider<AppInfo> analytics;
    private final Provider<BookmarkCountWatcher> appState;
    private final Provider<RemoteConfig> permissions;

    @Override
    public void injectMembers(SetlistFragment detail) {
        // Rejects a null target before any provider is called, so no dependency is created for a
        // failed injection.
        if (detail == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class members are filled first, then the fragment's own fields, in the same order
        // the providers are declared.
        BaseFragmentMembersInjector.injectTracker(detail, settings);
        // Each get() runs once per injectMembers call; whether repeated injections receive the
        // same instance depends on how each provider is scoped.
        detail.eventBus = eventBus.get();
        detail.repository = songRepository.get();
        detail.audioLoader = playbackController.get();
        detail.mediaController = mediaSession.get();
        detail.rateTracker = ratingManager.get();
        detail.exportController = exporter.get();
        detail.setlistRepository = setlistRepository.get();
        // Pairing goes by type, not by name: the navigator provider supplies preferences,
        // analytics supplies app, appState supplies selection and permissions supplies billing.
        detail.preferences = navigator.get();
        detail.app = analytics.get();
        detail.selection = appState.get();
        detail.billing = permissions.get();
    }

    /**
     * The null checks are Java assertions, so they run only when assertions are enabled; otherwise
     * a null provider is stored and the failure surfaces later as a NullPointerException inside
     * injectMembers.
     */
    private DetailFragmentInjector(Provider<Analytics> settings, Provider<EventBusHelper> eventBus, Provider<WaveformRepository> songRepository, Provider<MetadataReader> playbackController, Provider<MissingMediaChecker> mediaSession, Provider<RatingManager> ratingManager, Provider<ExportController> exporter, Provider<SetlistRepository> setlistRepository, Provider<AppPreferences> navigator, Provider<AppInfo> analytics, Provider<BookmarkCountWatcher> appState, Provider<RemoteConfig> permissions) {
        assert settings != null;
        this.settings = settings;
        assert eventBus != null;
        this.eventBus = eventBus;
        assert songRepository != null;
        this.songRepository = songRepository;
        assert playbackController != null;
        this.playbackController = playbackController;
        assert mediaSession != null;
        this.mediaSession = mediaSession;
        assert ratingManager != null;
        this.ratingManager = ratingManager;
        assert exporter != null;
        this.exporter = exporter;
        assert setlistRepository != null;
        this.setlistRepository = setlistRepository;
        assert navigator != null;
        this.navigator = navigator;
        assert analytics != null;
        this.analytics = analytics;
        assert appState != null;
        this.appState = appState;
        assert permissions != null;
        this.permissions = permissions;
    }

    /**
     * The only way to build this injector, because the constructor is private; arguments must be
     * passed in exactly the constructor's order.
     */
    public static MembersInjector<SetlistFragment> create(
            Provider<Analytics> settings, Provider<EventBusHelper> eventBus,
            Provider<WaveformRepository> songRepository, Provider<MetadataReader> playbackController,
            Provider<MissingMediaChecker> mediaSession, Provider<RatingManager> ratingManager,
            Provider<ExportController> exporter, Provider<SetlistRepository> setlistRepository,
            Provider<AppPreferences> navigator, Provider<AppInfo> analytics,
            Provider<BookmarkCountWatcher> appState, Provider<RemoteConfig> permissions) {
        return new DetailFragmentInjector(settings, eventBus, songRepository, playbackController, mediaSession, ratingManager, exporter, setlistRepository, navigator, analytics, appState, permissions);
    }
}
