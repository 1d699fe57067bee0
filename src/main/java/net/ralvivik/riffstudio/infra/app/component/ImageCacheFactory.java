/*
 * Dagger factory for the thumbnail loader. The loader is built from a Context and the size-tiered
 * bitmap cache, both resolved from providers at call time.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;
import net.ralvivik.riffstudio.shared.image.ThumbnailLoader;

public final class ImageCacheFactory implements Factory<ThumbnailLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Only this cache's small tier ends up in the loader; the module extracts it.
   */
  private final Provider<SizeTieredBitmapCache> bitmapCacheProvider;

  private ImageCacheFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> bitmapCacheProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert bitmapCacheProvider != null;
    this.bitmapCacheProvider = bitmapCacheProvider;
  }

  /**
   * Both providers are asked on every call, Context first and then cache, since Java evaluates
   * arguments left to right. A new loader is built each time. If the cache provider is not scoped,
   * the loader gets a fresh cache distinct from the one Picasso holds.
   */
  @Override
  public ThumbnailLoader get() {  
    return Preconditions.checkNotNull(
        AppModule.provideImageCache(contextProvider.get(), bitmapCacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThumbnailLoader> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> bitmapCacheProvider) {
    return new ImageCacheFactory(module, contextProvider, bitmapCacheProvider);
  }
}
