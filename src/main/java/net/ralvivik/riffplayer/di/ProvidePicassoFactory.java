/*
 * Supplies Picasso by taking a Context and the bitmap cache config from providers and handing them
 * to AppModule.providePicasso. Each get() builds a new Picasso instance around whatever cache the
 * provider returns at that moment.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;

public final class ProvidePicassoFactory implements Factory<Picasso> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SizeTieredBitmapCache> cacheConfigProvider;

  private ProvidePicassoFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> cacheConfigProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert cacheConfigProvider != null;
    this.cacheConfigProvider = cacheConfigProvider;
  }

  @Override
  public Picasso get() {
    // If the cache provider hands back a new cache on each call, this Picasso and the
    // ThumbnailLoader no longer share memory; a null result throws.
    return Preconditions.checkNotNull(AppModule.providePicasso(contextProvider.get(), cacheConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SizeTieredBitmapCache> cacheConfigProvider) {
    return new ProvidePicassoFactory(module, contextProvider, cacheConfigProvider);
  }
}
