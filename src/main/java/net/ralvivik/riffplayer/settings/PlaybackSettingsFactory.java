package net.ralvivik.riffplayer.settings;

import android.content.Context;

/**
 * Creates {@link PlaybackSettings} instances from a context provider.
 */
public final class PlaybackSettingsFactory implements a.a.b_2<PlaybackSettings> {

    private final javax.a.a_2<Context> contextProvider;

    private PlaybackSettingsFactory(javax.a.a_2<Context> contextProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails later,
        // in a().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public static a.a.b_2<PlaybackSettings> create(javax.a.a_2<Context> contextProvider) {
        return new PlaybackSettingsFactory(contextProvider);
    }

    /**
     * Builds a new PlaybackSettings on every call, with the context the provider returns at that
     * moment.
     */
    @Override
    public final PlaybackSettings a() {
        return new PlaybackSettings(contextProvider.a());
    }
}
