/*
 * Dagger factory that reads a context from its provider and builds a new MediaSourceProvider from
 * it.
 */
package net.ralvivik.riffstudio.shared.player;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() call builds a new MediaSourceProvider with its own meter and factories.
 */
public final class MediaSourceProviderFactory implements Factory<MediaSourceProvider> {

	private final Provider<Context> contextProvider;

	private MediaSourceProviderFactory(Provider<Context> contextProvider) {
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public final MediaSourceProvider get() {
		// Nothing is cached here, so each call creates a separate meter, data source factory and
		// audio capabilities snapshot.
		return new MediaSourceProvider(contextProvider.get());
	}

	public static Factory<MediaSourceProvider> create(Provider<Context> contextProvider) {
		return new MediaSourceProviderFactory(contextProvider);
	}
}
