package net.ralvivik.riffstudio.demo;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;

/**
 * Each call to a() builds a new DemoSongLoader, pulling every dependency from its provider at that
 * moment.
 */
public final class DemoSongLoaderFactory implements a.a.b_2 {
    private final javax.a.a_2<Context> appContextProvider;
    private final javax.a.a_2<ExecutorService> executorProvider;
    private final javax.a.a_2<MetadataReader> mediaLoaderProvider;
    private final javax.a.a_2<AlbumArtUpdater> analyticsProvider;
    private final javax.a.a_2<SetlistRepository> songStorageProvider;

    private DemoSongLoaderFactory(
            javax.a.a_2<Context> appContextProvider,
            javax.a.a_2<ExecutorService> executorProvider,
            javax.a.a_2<MetadataReader> mediaLoaderProvider,
            javax.a.a_2<AlbumArtUpdater> analyticsProvider,
            javax.a.a_2<SetlistRepository> songStorageProvider) {
        // These checks only fire when assertions are enabled. Otherwise a null provider is stored
        // and fails later, in a().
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
     * The only way to obtain an instance, since the constructor is private.
     */
    public static a.a.b_2<DemoSongLoader> create(javax.a.a_2<Context> appContextProvider,
                                                 javax.a.a_2<ExecutorService> executorProvider,
                                                 javax.a.a_2<MetadataReader> mediaLoaderProvider,
                                                 javax.a.a_2<AlbumArtUpdater> analyticsProvider,
                                                 javax.a.a_2<SetlistRepository> songStorageProvider) {
        return new DemoSongLoaderFactory(appContextProvider, executorProvider,
                mediaLoaderProvider, analyticsProvider, songStorageProvider);
    }

    @Override
    public final Object a() {
        // Arguments follow the DemoSongLoader constructor order: analytics comes before song
        // storage, which differs from the field order there.
        return new DemoSongLoader(
                appContextProvider.a(),
                executorProvider.a(),
                mediaLoaderProvider.a(),
                analyticsProvider.a(),
                songStorageProvider.a());
    }

}
