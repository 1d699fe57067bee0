/*
 * Dagger factory for RateTheAppFlow; the private constructor leaves create() as the way to build
 * one.
 */
package net.ralvivik.riffstudio.rate;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Each get() call builds a new RateTheAppFlow, taking Analytics from the provider again.
 */
@SuppressWarnings({
	"unchecked",
	"rawtypes"
})
public final class RateTheAppFlowFactory implements dagger.internal.Factory<RateTheAppFlow> {

	private final javax.inject.Provider<Analytics> analyticsProvider;

	private RateTheAppFlowFactory(javax.inject.Provider<Analytics> analyticsProvider) {
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
	}

	@Override
	public RateTheAppFlow get() {
		// Nothing is cached, so listener and callback set on one flow don't carry over to the next
		// get() result.
		return new RateTheAppFlow(analyticsProvider.get());
	}

	public static dagger.internal.Factory<RateTheAppFlow> create(javax.inject.Provider<Analytics> analyticsProvider) {
		return new RateTheAppFlowFactory(analyticsProvider);
	}
}
