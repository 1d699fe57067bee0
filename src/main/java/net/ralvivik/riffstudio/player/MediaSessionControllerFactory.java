package net.ralvivik.riffstudio.player;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new MediaSessionController on every call. The asserts run only when assertions are
 * enabled; otherwise a null provider fails when get() first calls it.
 */
public final class MediaSessionControllerFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<com.squareup.picasso.Picasso> picassoProvider;

    private MediaSessionControllerFactory(Provider<Context> contextProvider, Provider<com.squareup.picasso.Picasso> picassoProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static Factory<MediaSessionController> create(Provider<Context> contextProvider,
                                                       Provider<com.squareup.picasso.Picasso> picassoProvider) {
        return new MediaSessionControllerFactory(contextProvider, picassoProvider);
    }

    @Override
    public Object get() {
        return new MediaSessionController(contextProvider.get(), picassoProvider.get());
    }
}
