/*
 * Dagger factory for Picasso. The module builds it with two extra request handlers and uses the
 * size-tiered cache as its memory cache.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;

public final class PicassoFactory implements Factory<Picasso> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SizeTieredBitmapCache> bitmapCacheProvider;

  private PicassoFactory(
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
   * The Context and cache providers are read in that order on every call, and a new Picasso is
   * built each time. Whether its cache is shared with the thumbnail loader depends on the cache
   * provider returning one instance.
   */
  @Override
  public Picasso get() {  
    return Preconditions.checkNotNull(
        AppModule.providePicasso(contextProvider.get(), bitmapCacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> bitmapCacheProvider) {
    return new PicassoFactory(module, contextProvider, bitmapCacheProvider);
  }
}
