/*
 * Supplies ThumbnailLoader instances: on every get() it pulls a Context and a
 * SizeTieredBitmapCache from their providers and passes them to AppModule.provideBitmapCache.
 * Callers obtain the factory through create, since the constructor is private.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;

public final class ProvideBitmapCacheFactory implements Factory<ThumbnailLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SizeTieredBitmapCache> cacheConfigProvider;

  private ProvideBitmapCacheFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> cacheConfigProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cacheConfigProvider != null;
    this.cacheConfigProvider = cacheConfigProvider;
  }

  @Override
  public ThumbnailLoader get() {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(AppModule.provideBitmapCache(contextProvider.get(), cacheConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThumbnailLoader> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> cacheConfigProvider) {
    return new ProvideBitmapCacheFactory(module, contextProvider, cacheConfigProvider);
  }
}
