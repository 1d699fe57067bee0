/*
 * Supplies StoreBilling: it fetches a Context, a FeatureManager and RemoteConfigValues from their
 * providers and passes them to the module's provideDelegate. Because that provide method is not
 * static, this factory needs the module it stores, unlike the factories that call static
 * providers.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffplayer.config.RemoteConfigValues;

public final class ProvideDelegateFactory implements Factory<StoreBilling> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Despite its name, this yields the FeatureManager that provideDelegate receives as its feature
   * manager argument.
   */
  private final Provider<FeatureManager> schedulerProvider;

  private final Provider<RemoteConfigValues> skuNamesProvider;

  private ProvideDelegateFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> schedulerProvider,
      Provider<RemoteConfigValues> skuNamesProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert skuNamesProvider != null;
    this.skuNamesProvider = skuNamesProvider;
  }

  @Override
  public StoreBilling get() {
    // Each get() pulls all three dependencies again; a null StoreBilling throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDelegate(contextProvider.get(), schedulerProvider.get(), skuNamesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoreBilling> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> schedulerProvider,
      Provider<RemoteConfigValues> skuNamesProvider) {
    return new ProvideDelegateFactory(module, contextProvider, schedulerProvider, skuNamesProvider);
  }
}
