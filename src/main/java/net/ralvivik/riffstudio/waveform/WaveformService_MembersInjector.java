/*
 * Dagger members injector that fills WaveformService's cache, repository and analytics fields from
 * their providers.
 */
package net.ralvivik.riffstudio.waveform;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffstudio.data.WaveformRepository;
import net.ralvivik.riffstudio.infra.analytics.Analytics;

public final class WaveformService_MembersInjector implements MembersInjector<WaveformService> {
  private final Provider<WaveformCache> waveformCacheProvider;

  @Override
  public final void injectMembers(WaveformService instance) {
    // Fails early with a clear message instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call, so a new object or a shared one depends on the
    // provider's scope.
    instance.waveformCache = waveformCacheProvider.get();
        instance.songRepository = songRepositoryProvider.get();
        instance.analytics = analyticsProvider.get();
  }

  private final Provider<WaveformRepository> songRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private WaveformService_MembersInjector(
      Provider<WaveformCache> waveformCacheProvider,
      Provider<WaveformRepository> songRepositoryProvider, Provider<Analytics> analyticsProvider) {
    // These null checks run only when assertions are enabled.
    assert waveformCacheProvider != null;
    this.waveformCacheProvider = waveformCacheProvider;
    assert songRepositoryProvider != null;
    this.songRepositoryProvider = songRepositoryProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * The only way to build the injector, because its constructor is private.
   */
  public static MembersInjector<WaveformService> create(
      Provider<WaveformCache> waveformCacheProvider,
      Provider<WaveformRepository> songRepositoryProvider, Provider<Analytics> analyticsProvider) {
    return new WaveformService_MembersInjector(
        waveformCacheProvider, songRepositoryProvider, analyticsProvider);
  }
}
