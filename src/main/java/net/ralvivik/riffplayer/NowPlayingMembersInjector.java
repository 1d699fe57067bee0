/*
 * Fills a NowPlayingFragment's package-private dependency fields from six providers. Each call to
 * injectMembers asks every provider for a fresh value. create() is the only way to build the
 * injector, and mediaLibraryProvider supplies the waveformRepository field.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.data.WaveformCache;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class NowPlayingMembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<EventBusHelper> eventBusProvider;
  private final javax.inject.Provider<PlaybackSettings> settingsProvider;
  private final javax.inject.Provider<WaveformCache> mediaLibraryProvider;
  private final javax.inject.Provider<PlayingItemTracker> presenterProvider;
  private final javax.inject.Provider<FeatureManager> entitlementsProvider;
  private final javax.inject.Provider<AppInfoProvider> trialManagerProvider;

  @Override
  public final void injectMembers(Object instance) {
    // Null is rejected up front. Any object that is not a NowPlayingFragment fails with a
    // ClassCastException at the first cast below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((NowPlayingFragment) instance)
    .eventBus = eventBusProvider.get();
    ((NowPlayingFragment) instance)
    .settings = settingsProvider.get();
    ((NowPlayingFragment) instance)
    .waveformRepository = mediaLibraryProvider.get();
    ((NowPlayingFragment) instance)
    .presenter = presenterProvider.get();
    ((NowPlayingFragment) instance)
    .entitlements = entitlementsProvider.get();
    ((NowPlayingFragment) instance)
    .trialManager = trialManagerProvider.get();
  }

  /**
   * Private, so create() is the only entry point. The argument order must match create() and the
   * field it fills.
   */
  private NowPlayingMembersInjector(
      javax.inject.Provider<EventBusHelper> eventBusProvider,
      javax.inject.Provider<PlaybackSettings> settingsProvider,
      javax.inject.Provider<WaveformCache> mediaLibraryProvider,
      javax.inject.Provider<PlayingItemTracker> presenterProvider,
      javax.inject.Provider<FeatureManager> entitlementsProvider,
      javax.inject.Provider<AppInfoProvider> trialManagerProvider) {  
    // These asserts run only with assertions enabled. Without them, a null provider is stored and
    // fails later, inside injectMembers(Object).
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;  
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;  
    assert mediaLibraryProvider != null;
    this.mediaLibraryProvider = mediaLibraryProvider;  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;  
    assert entitlementsProvider != null;
    this.entitlementsProvider = entitlementsProvider;  
    assert trialManagerProvider != null;
    this.trialManagerProvider = trialManagerProvider;
  }

  /**
   * The six providers must be passed in the same order as the constructor parameters, since all of
   * them are positional.
   */
  public static dagger.MembersInjector<NowPlayingFragment> create(
      javax.inject.Provider<EventBusHelper> eventBusProvider,
      javax.inject.Provider<PlaybackSettings> settingsProvider,
      javax.inject.Provider<WaveformCache> mediaLibraryProvider,
      javax.inject.Provider<PlayingItemTracker> presenterProvider,
      javax.inject.Provider<FeatureManager> entitlementsProvider,
      javax.inject.Provider<AppInfoProvider> trialManagerProvider) {  
    return new NowPlayingMembersInjector(
        eventBusProvider,
        settingsProvider,
        mediaLibraryProvider,
        presenterProvider,
        entitlementsProvider,
        trialManagerProvider);
  }
}
