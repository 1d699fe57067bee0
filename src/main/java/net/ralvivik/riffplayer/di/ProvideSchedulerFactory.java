package net.ralvivik.riffplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureStore;

public final class ProvideSchedulerFactory implements Factory<FeatureCache> {
  private final AppModule module;

  private final Provider<FeatureStore> cacheProvider;

  private ProvideSchedulerFactory(AppModule module, Provider<FeatureStore> cacheProvider) {
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Each call builds a new FeatureCache around whatever FeatureStore the provider yields at that
   * moment, and a null result throws NullPointerException.
   */
  @Override
  public FeatureCache get() {
    return Preconditions.checkNotNull(AppModule.provideScheduler(cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureCache> create(
      AppModule module, Provider<FeatureStore> cacheProvider) {
    return new ProvideSchedulerFactory(module, cacheProvider);
  }
}
