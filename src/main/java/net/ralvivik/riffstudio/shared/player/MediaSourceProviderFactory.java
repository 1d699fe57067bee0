package net.ralvivik.riffstudio.shared.player;

import android.content.Context;

import a.a.b_2;
import javax.a.a_2;

/**
 * Each a() call builds a new MediaSourceProvider with its own meter and factories.
 */
public final class MediaSourceProviderFactory implements b_2<MediaSourceProvider> {

	private final a_2<Context> contextProvider;

	private MediaSourceProviderFactory(a_2<Context> contextProvider) {
		// Built only via create; the assert runs only with assertions enabled.
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public final MediaSourceProvider a() {
		return new MediaSourceProvider(contextProvider.a());
	}

	public static b_2<MediaSourceProvider> create(a_2<Context> contextProvider) {
		return new MediaSourceProviderFactory(contextProvider);
	}
}
