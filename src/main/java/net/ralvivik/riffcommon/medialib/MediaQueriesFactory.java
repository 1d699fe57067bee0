/*
 * Dagger factory that builds a new MediaQueries on each get call. It reads the context from its
 * provider at that moment, not when the factory is created. create is the only way to obtain one.
 */
package net.ralvivik.riffcommon.medialib;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaQueriesFactory implements Factory<MediaQueries> {

    private final Provider<Context> contextProvider;

    private MediaQueriesFactory(Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final MediaQueries get() {
        Context context = contextProvider.get();
        return new MediaQueries(context);
    }

    public static Factory<MediaQueries> create(Provider<Context> contextProvider) {
        return new MediaQueriesFactory(contextProvider);
    }
}
