/*
 * Supplies the two-tier bitmap cache by passing the provided Context to
 * AppModule.provideCacheConfig, so each get() reads the memory class again and builds a new cache.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;

public final class ProvideCacheConfigFactory implements Factory<SizeTieredBitmapCache> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private ProvideCacheConfigFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SizeTieredBitmapCache get() {
    // checkNotNull turns a null from the provide method into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(AppModule.provideCacheConfig(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SizeTieredBitmapCache> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ProvideCacheConfigFactory(module, contextProvider);
  }
}
