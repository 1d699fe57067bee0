package net.ralvivik.riffplayer;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.data.WaveformCache;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Sets the six injected fields of NowPlayingFragment. They are package-private so this class, in
 * the same package, can assign them.
 */
public final class NowPlayingMembersInjector implements a.a_2 {
  private final javax.a.a_2<EventBusHelper> eventBusProvider;
  private final javax.a.a_2<PlaybackSettings> settingsProvider;
  private final javax.a.a_2<WaveformCache> mediaLibraryProvider;
  private final javax.a.a_2<PlayingItemTracker> presenterProvider;
  private final javax.a.a_2<FeatureManager> entitlementsProvider;
  private final javax.a.a_2<AppInfoProvider> trialManagerProvider;

  @Override
  public final void a(Object instance) {
    // A null instance throws NullPointerException. Otherwise each provider is read once per call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((NowPlayingFragment) instance)
    .eventBus = eventBusProvider.a();
    ((NowPlayingFragment) instance)
    .settings = settingsProvider.a();
    ((NowPlayingFragment) instance)
    .waveformRepository = mediaLibraryProvider.a();
    ((NowPlayingFragment) instance)
    .presenter = presenterProvider.a();
    ((NowPlayingFragment) instance)
    .entitlements = entitlementsProvider.a();
    ((NowPlayingFragment) instance)
    .trialManager = trialManagerProvider.a();
  }

  private NowPlayingMembersInjector(
      javax.a.a_2<EventBusHelper> eventBusProvider,
      javax.a.a_2<PlaybackSettings> settingsProvider,
      javax.a.a_2<WaveformCache> mediaLibraryProvider,
      javax.a.a_2<PlayingItemTracker> presenterProvider,
      javax.a.a_2<FeatureManager> entitlementsProvider,
      javax.a.a_2<AppInfoProvider> trialManagerProvider) {  
    // These asserts run only with assertions enabled. Without them, a null provider is stored and
    // fails later, inside a(Object).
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
   * The only way to build an injector, since the constructor is private.
   */
  public static a.a_2<NowPlayingFragment> create(
      javax.a.a_2<EventBusHelper> eventBusProvider,
      javax.a.a_2<PlaybackSettings> settingsProvider,
      javax.a.a_2<WaveformCache> mediaLibraryProvider,
      javax.a.a_2<PlayingItemTracker> presenterProvider,
      javax.a.a_2<FeatureManager> entitlementsProvider,
      javax.a.a_2<AppInfoProvider> trialManagerProvider) {  
    return new NowPlayingMembersInjector(
        eventBusProvider,
        settingsProvider,
        mediaLibraryProvider,
        presenterProvider,
        entitlementsProvider,
        trialManagerProvider);
  }
}
