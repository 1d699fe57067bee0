package net.ralvivik.riffstudio.rate;

import android.content.Context;

/**
 * Each a() call builds a new RateRecordStore from the provider's Context.
 */
@SuppressWarnings({
		"unchecked",
		"rawtypes"
})
public final class RateRecordStoreFactory implements a.a.b_2<RateRecordStore> {

	private final javax.a.a_2<Context> contextProvider;

	private RateRecordStoreFactory(javax.a.a_2<Context> contextProvider) {
		// Checked only when assertions are enabled.
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public RateRecordStore a() {
		return new RateRecordStore(contextProvider.a());
	}

	public static a.a.b_2<RateRecordStore> create(javax.a.a_2<Context> contextProvider) {
		return new RateRecordStoreFactory(contextProvider);
	}
}
