package net.ralvivik.riffplayer.settings;

import android.content.Context;

/**
 * Creates {@link PlaybackSettings} instances from a context provider.
 */
public final class PlaybackSettingsFactory implements dagger.internal.Factory<PlaybackSettings> {

    private final javax.inject.Provider<Context> contextProvider;

    private PlaybackSettingsFactory(javax.inject.Provider<Context> contextProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails later,
        // in get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static dagger.internal.Factory<PlaybackSettings> create(javax.inject.Provider<Context> contextProvider) {
        return new PlaybackSettingsFactory(contextProvider);
    }

    /**
     * Builds a new PlaybackSettings on every call, with the context the provider returns at that
     * moment.
     */
    @Override
    public final PlaybackSettings get() {
        return new PlaybackSettings(contextProvider.get());
    }
}
