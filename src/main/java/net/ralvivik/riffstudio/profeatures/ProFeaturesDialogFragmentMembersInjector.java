/*
 * Dagger members injector that fills the four injectable fields of a ProFeaturesDialogFragment
 * from its providers. The constructor is private, so create() is the way to build one, and each
 * injectMembers call asks every provider for a value. Whether a provider returns a shared or a
 * fresh object is up to the provider.
 */
package net.ralvivik.riffstudio.profeatures;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;

@SuppressWarnings({
	"unchecked",
	"rawtypes"
})
public final class ProFeaturesDialogFragmentMembersInjector implements dagger.MembersInjector<ProFeaturesDialogFragment> {
	private final javax.inject.Provider<FeatureManager> configProvider;

	private final javax.inject.Provider<StoreBilling> billingProvider;

	private final javax.inject.Provider<Analytics> analyticsProvider;

	private final javax.inject.Provider<RemoteConfig> remoteConfigProvider;

	private ProFeaturesDialogFragmentMembersInjector(javax.inject.Provider<FeatureManager> configProvider, javax.inject.Provider<StoreBilling> billingProvider, javax.inject.Provider<Analytics> analyticsProvider, javax.inject.Provider<RemoteConfig> remoteConfigProvider) {
		// These asserts only run when Java assertions are enabled; otherwise null providers are
		// kept and fail later at get().
		assert configProvider != null;
		this.configProvider = configProvider;
		assert billingProvider != null;
		this.billingProvider = billingProvider;
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
		assert remoteConfigProvider != null;
		this.remoteConfigProvider = remoteConfigProvider;
	}

	@Override
	public void injectMembers(ProFeaturesDialogFragment instance) {
		// A null fragment is rejected before any provider is called, so no provider runs for it.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each call overwrites all four fields, so injecting twice replaces earlier values.
		instance.settings = configProvider.get();
		instance.billing = billingProvider.get();
		instance.analytics = analyticsProvider.get();
		instance.remoteConfig = remoteConfigProvider.get();
	}

	public static dagger.MembersInjector<ProFeaturesDialogFragment> create(javax.inject.Provider<FeatureManager> configProvider, javax.inject.Provider<StoreBilling> billingProvider, javax.inject.Provider<Analytics> analyticsProvider, javax.inject.Provider<RemoteConfig> remoteConfigProvider) {
		return new ProFeaturesDialogFragmentMembersInjector(configProvider, billingProvider, analyticsProvider, remoteConfigProvider);
	}
}
