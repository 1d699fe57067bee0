package net.ralvivik.riffstudio.player;

import android.content.Context;

public final class PlaybackNotifierFactory implements a.a.b {
    private final javax.a.a<Context> contextProvider;
    private final javax.a.a<com.squareup.picasso.t> picassoProvider;

    /**
     * Instances come only from create(). The asserts run only when assertions are enabled;
     * otherwise a null provider fails when a() first calls it.
     */
    private PlaybackNotifierFactory(javax.a.a<Context> contextProvider, javax.a.a<com.squareup.picasso.t> picassoProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert picassoProvider != null;
        this.picassoProvider = picassoProvider;
    }

    public static a.a.b<PlaybackNotifier> create(javax.a.a<Context> contextProvider,
                                                 javax.a.a<com.squareup.picasso.t> picassoProvider) {
        return new PlaybackNotifierFactory(contextProvider, picassoProvider);
    }

    @Override
    public Object a() {
        // Builds a new PlaybackNotifier on every call.
        return new PlaybackNotifier(contextProvider.a(), picassoProvider.a());
    }
}
