package net.ralvivik.riffstudio.player;

import android.content.Context;

/**
 * Builds a new MediaSessionController on every call. The asserts run only when assertions are
 * enabled; otherwise a null provider fails when a() first calls it.
 */
public final class MediaSessionControllerFactory implements a.a.b {
    private final javax.a.a<Context> contextProvider;
    private final javax.a.a<com.squareup.picasso.t> picassoProvider;

    private MediaSessionControllerFactory(javax.a.a<Context> contextProvider, javax.a.a<com.squareup.picasso.t> picassoProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static a.a.b<MediaSessionController> create(javax.a.a<Context> contextProvider,
                                                       javax.a.a<com.squareup.picasso.t> picassoProvider) {
        return new MediaSessionControllerFactory(contextProvider, picassoProvider);
    }

    @Override
    public Object a() {
        return new MediaSessionController(contextProvider.a(), picassoProvider.a());
    }
}
