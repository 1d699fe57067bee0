/*
 * Dagger factory for RateRecordStore. The constructor is private, so instances come from create(),
 * which keeps the Context provider; the null check runs only with assertions enabled.
 */
package net.ralvivik.riffstudio.rate;

import android.content.Context;

/**
 * Each get() call builds a new RateRecordStore from the provider's Context.
 */
@SuppressWarnings({
		"unchecked",
		"rawtypes"
})
public final class RateRecordStoreFactory implements dagger.internal.Factory<RateRecordStore> {

	private final javax.inject.Provider<Context> contextProvider;

	private RateRecordStoreFactory(javax.inject.Provider<Context> contextProvider) {
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public RateRecordStore get() {
		return new RateRecordStore(contextProvider.get());
	}

	public static dagger.internal.Factory<RateRecordStore> create(javax.inject.Provider<Context> contextProvider) {
		return new RateRecordStoreFactory(contextProvider);
	}
}
