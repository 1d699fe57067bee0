/*
 * Dagger factory for WaveformRepository that takes providers for its Context, SnappyStore and
 * WaveformCache. Each get() call pulls one value from every provider and builds a new repository.
 * Whether repositories share a store or cache therefore depends on how those providers are scoped.
 */
package net.ralvivik.riffstudio.data;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.waveform.WaveformCache;

/**
 * Dagger factory for {@link WaveformRepository}, supplying its {@link Context},
 * {@link SnappyStore} and {@link WaveformCache} dependencies.
 */
public final class WaveformRepositoryFactory implements Factory<WaveformRepository> {
  private final Provider<Context> contextProvider;
  private final Provider<SnappyStore> storeProvider;
  private final Provider<WaveformCache> waveformCacheProvider;

  /**
   * Private, so instances come only from create(). Each assert checks its provider for null only
   * when assertions are enabled.
   */
  private WaveformRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<SnappyStore> storeProvider,
      Provider<WaveformCache> waveformCacheProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert waveformCacheProvider != null;
    this.waveformCacheProvider = waveformCacheProvider;
  }

  @Override
  public WaveformRepository get() {
    // The arguments follow the repository constructor's order: context, store, cache.
    return new WaveformRepository(
        contextProvider.get(), storeProvider.get(), waveformCacheProvider.get());
  }

  public static Factory<WaveformRepository> create(
      Provider<Context> contextProvider,
      Provider<SnappyStore> storeProvider,
      Provider<WaveformCache> waveformCacheProvider) {
    return new WaveformRepositoryFactory(contextProvider, storeProvider, waveformCacheProvider);
  }
}
