/*
 * Dagger factory that returns a new PlayingItemTracker on each get, built with whatever Context
 * the provider supplies at that moment; instances come only from create, which wraps the given
 * provider.
 */
package net.ralvivik.riffplayer;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayingItemTrackerFactory implements Factory<PlayingItemTracker> {
    private final Provider<Context> context;

    @Override
    public PlayingItemTracker get() {
        return new PlayingItemTracker(this.context.get());
    }

    private PlayingItemTrackerFactory(Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.context = contextProvider;
    }

    public static Factory<PlayingItemTracker> create(Provider<Context> context) {
        return new PlayingItemTrackerFactory(context);
    }

}
