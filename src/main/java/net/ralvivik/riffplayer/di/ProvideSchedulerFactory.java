/*
 * Supplies FeatureManager by passing the provided FeatureCache to AppModule.provideScheduler. It
 * yields the type that the schedulerProvider of ProvideDelegateFactory expects.
 */
package net.ralvivik.riffplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureManager;

public final class ProvideSchedulerFactory implements Factory<FeatureManager> {
  private final AppModule module;

  private final Provider<FeatureCache> cacheProvider;

  private ProvideSchedulerFactory(AppModule module, Provider<FeatureCache> cacheProvider) {
    // These asserts check nothing unless assertions are enabled at run time.
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Each call builds a new FeatureManager around whatever FeatureCache the provider yields at that
   * moment, and a null result throws NullPointerException.
   */
  @Override
  public FeatureManager get() {
    return Preconditions.checkNotNull(AppModule.provideScheduler(cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static entry point; the private constructor means factories are built only here.
   */
  public static Factory<FeatureManager> create(
      AppModule module, Provider<FeatureCache> cacheProvider) {
    return new ProvideSchedulerFactory(module, cacheProvider);
  }
}
