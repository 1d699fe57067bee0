/*
 * Dagger factory that builds the billing client through the module's instance method. It pulls the
 * context, feature manager and remote config from their providers at each get() call.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;

public final class BillingClientFactory implements Factory<StoreBilling> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<FeatureManager> storeProvider;

  /**
   * Supplies the remote config that the SKU mapper reads.
   */
  private final Provider<RemoteConfig> skuProvider;

  private BillingClientFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> storeProvider,
      Provider<RemoteConfig> skuProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert skuProvider != null;
    this.skuProvider = skuProvider;
  }

  /**
   * Every call asks the providers again and builds a new billing client. A null result makes
   * checkNotNull throw a NullPointerException carrying the given message.
   */
  @Override
  public StoreBilling get() {  
    return Preconditions.checkNotNull(
        module.provideBillingClient(contextProvider.get(), storeProvider.get(), skuProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The constructor is private, so create is the only way to obtain this factory.
   */
  public static Factory<StoreBilling> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<FeatureManager> storeProvider,
      Provider<RemoteConfig> skuProvider) {
    return new BillingClientFactory(module, contextProvider, storeProvider, skuProvider);
  }
}
