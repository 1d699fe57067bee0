/*
 * Dagger factory that builds a new FeatureCache on every get(), taking AppPreferences from the
 * injected provider at that moment.
 */
package net.ralvivik.riffcommon.billing;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.AppPreferences;

public final class FeatureCacheFactory implements Factory<FeatureCache>
{
	private final Provider<AppPreferences> provider;

	private FeatureCacheFactory(Provider<AppPreferences> provider) {
		// With assertions enabled a null provider fails here; otherwise it fails on the first
		// get().
		assert provider != null;
		this.provider = provider;
	}

	public static Factory<FeatureCache> create(Provider<AppPreferences> provider) {
		return new FeatureCacheFactory(provider);
	}

	@Override
	public FeatureCache get() {
		return new FeatureCache(provider.get());
	}
}
