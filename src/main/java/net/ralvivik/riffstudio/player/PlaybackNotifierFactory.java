package net.ralvivik.riffstudio.player;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlaybackNotifierFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<com.squareup.picasso.Picasso> picassoProvider;

    /**
     * Instances come only from create(). The asserts run only when assertions are enabled;
     * otherwise a null provider fails when get() first calls it.
     */
    private PlaybackNotifierFactory(Provider<Context> contextProvider, Provider<com.squareup.picasso.Picasso> picassoProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static Factory<PlaybackNotifier> create(Provider<Context> contextProvider,
                                                 Provider<com.squareup.picasso.Picasso> picassoProvider) {
        return new PlaybackNotifierFactory(contextProvider, picassoProvider);
    }

    @Override
    public Object get() {
        // Builds a new PlaybackNotifier on every call.
        return new PlaybackNotifier(contextProvider.get(), picassoProvider.get());
    }
}
