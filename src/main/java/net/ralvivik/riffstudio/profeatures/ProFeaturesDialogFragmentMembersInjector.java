package net.ralvivik.riffstudio.profeatures;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreBilling;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;

/**
 * Sets the four package-visible fields of ProFeaturesDialogFragment; they stay null until this
 * runs.
 */
@SuppressWarnings({
	"unchecked",
	"rawtypes"
})
public final class ProFeaturesDialogFragmentMembersInjector implements a.a_2<ProFeaturesDialogFragment> {
	private final javax.a.a_2<FeatureManager> configProvider;

	private final javax.a.a_2<StoreBilling> billingProvider;

	private final javax.a.a_2<Analytics> analyticsProvider;

	private final javax.a.a_2<RemoteConfig> remoteConfigProvider;

	private ProFeaturesDialogFragmentMembersInjector(javax.a.a_2<FeatureManager> configProvider, javax.a.a_2<StoreBilling> billingProvider, javax.a.a_2<Analytics> analyticsProvider, javax.a.a_2<RemoteConfig> remoteConfigProvider) {
		// Asserts only run with assertions enabled; otherwise a null provider fails at injection.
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
	public void a(ProFeaturesDialogFragment instance) {
		// A null instance is rejected with an explicit message rather than a bare field access.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Every injection queries each provider again, once per field.
		instance.settings = configProvider.a();
		instance.billing = billingProvider.a();
		instance.analytics = analyticsProvider.a();
		instance.remoteConfig = remoteConfigProvider.a();
	}

	public static a.a_2<ProFeaturesDialogFragment> create(javax.a.a_2<FeatureManager> configProvider, javax.a.a_2<StoreBilling> billingProvider, javax.a.a_2<Analytics> analyticsProvider, javax.a.a_2<RemoteConfig> remoteConfigProvider) {
		// The constructor is private, so this is the only way to build one.
		return new ProFeaturesDialogFragmentMembersInjector(configProvider, billingProvider, analyticsProvider, remoteConfigProvider);
	}
}
