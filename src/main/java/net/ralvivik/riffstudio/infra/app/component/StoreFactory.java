/*
 * Dagger factory for the FeatureManager. It is built from a feature cache and the app preferences,
 * whose purchase whitelist flag the manager can query.
 */
package net.ralvivik.riffstudio.infra.app.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffcommon.billing.FeatureCache;
import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.AppPreferences;

public final class StoreFactory implements Factory<FeatureManager> {
  private final AppModule module;

  /**
   * Supplies the FeatureCache passed first to the module builder.
   */
  private final Provider<FeatureCache> clientProvider;

  private final Provider<AppPreferences> appProvider;

  private StoreFactory(
      AppModule module,
      Provider<FeatureCache> clientProvider,
      Provider<AppPreferences> appProvider) {  
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  /**
   * Each call resolves both providers and builds a new manager. The preferences object is captured
   * by method reference, so its whitelist check runs later, whenever the manager invokes it.
   */
  @Override
  public FeatureManager get() {  
    return Preconditions.checkNotNull(
        AppModule.provideStore(clientProvider.get(), appProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureManager> create(
      AppModule module,
      Provider<FeatureCache> clientProvider,
      Provider<AppPreferences> appProvider) {
    return new StoreFactory(module, clientProvider, appProvider);
  }
}
