/*
 * Supplies DemoSongLoader objects to the dependency graph from five providers, one for each
 * constructor argument of the loader. The constructor is private, so instances come only through
 * create().
 */
package net.ralvivik.riffstudio.demo;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;

/**
 * Each call to get() builds a new DemoSongLoader, pulling every dependency from its provider at that
 * moment.
 */
public final class DemoSongLoaderFactory implements dagger.internal.Factory {
    /**
     * The providers are stored rather than their values, so each get() may receive a different or
     * newly built Context, executor, reader, updater or repository, depending on how each provider
     * is scoped.
     */
    private final javax.inject.Provider<Context> appContextProvider;
    private final javax.inject.Provider<ExecutorService> executorProvider;
    private final javax.inject.Provider<MetadataReader> mediaLoaderProvider;
    private final javax.inject.Provider<AlbumArtUpdater> analyticsProvider;
    private final javax.inject.Provider<SetlistRepository> songStorageProvider;

    private DemoSongLoaderFactory(
            javax.inject.Provider<Context> appContextProvider,
            javax.inject.Provider<ExecutorService> executorProvider,
            javax.inject.Provider<MetadataReader> mediaLoaderProvider,
            javax.inject.Provider<AlbumArtUpdater> analyticsProvider,
            javax.inject.Provider<SetlistRepository> songStorageProvider) {
        // These checks only fire when assertions are enabled. Otherwise a null provider is stored
        // and fails later, in get().
        assert appContextProvider != null;
        this.appContextProvider = appContextProvider;
        assert executorProvider != null;
        this.executorProvider = executorProvider;
        assert mediaLoaderProvider != null;
        this.mediaLoaderProvider = mediaLoaderProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert songStorageProvider != null;
        this.songStorageProvider = songStorageProvider;
    }

    /**
     * Only wraps the providers; no dependency is resolved until get() is called.
     */
    public static dagger.internal.Factory<DemoSongLoader> create(javax.inject.Provider<Context> appContextProvider,
                                                 javax.inject.Provider<ExecutorService> executorProvider,
                                                 javax.inject.Provider<MetadataReader> mediaLoaderProvider,
                                                 javax.inject.Provider<AlbumArtUpdater> analyticsProvider,
                                                 javax.inject.Provider<SetlistRepository> songStorageProvider) {
        return new DemoSongLoaderFactory(appContextProvider, executorProvider,
                mediaLoaderProvider, analyticsProvider, songStorageProvider);
    }

    /**
     * Argument order follows the DemoSongLoader constructor, which takes the album art updater
     * before the setlist repository. get() is declared to return Object, so callers receive the
     * loader as an Object.
     */
    @Override
    public final Object get() {
        return new DemoSongLoader(
                appContextProvider.get(),
                executorProvider.get(),
                mediaLoaderProvider.get(),
                analyticsProvider.get(),
                songStorageProvider.get());
    }

}
