/*
 * Dagger factory for the size-tiered bitmap cache. It delegates to the static module builder with
 * a Context taken from its provider.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.image.SizeTieredBitmapCache;

public final class BitmapCacheFactory implements Factory<SizeTieredBitmapCache> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private BitmapCacheFactory(
      AppModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call fetches the Context and builds a new cache sized from the device memory class.
   * Whether callers share one cache therefore depends on how this factory is scoped.
   */
  @Override
  public SizeTieredBitmapCache get() {  
    return Preconditions.checkNotNull(
        AppModule.provideBitmapCache(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SizeTieredBitmapCache> create(
      AppModule module, Provider<Context> contextProvider) {
    return new BitmapCacheFactory(module, contextProvider);
  }
}
