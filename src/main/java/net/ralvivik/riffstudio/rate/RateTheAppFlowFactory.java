package net.ralvivik.riffstudio.rate;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Each a() call builds a new RateTheAppFlow, taking Analytics from the provider again.
 */
@SuppressWarnings({
	"unchecked",
	"rawtypes"
})
public final class RateTheAppFlowFactory implements a.a.b_2<RateTheAppFlow> {

	private final javax.a.a_2<Analytics> analyticsProvider;

	private RateTheAppFlowFactory(javax.a.a_2<Analytics> analyticsProvider) {
		// Checked only when assertions are enabled.
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
	}

	@Override
	public RateTheAppFlow a() {
		return new RateTheAppFlow(analyticsProvider.a());
	}

	public static a.a.b_2<RateTheAppFlow> create(javax.a.a_2<Analytics> analyticsProvider) {
		return new RateTheAppFlowFactory(analyticsProvider);
	}
}
