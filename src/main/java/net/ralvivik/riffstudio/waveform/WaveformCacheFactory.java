/*
 * Dagger factory for WaveformCache, handed out through a single shared factory instance.
 */
package net.ralvivik.riffstudio.waveform;

import dagger.internal.Factory;

public final class WaveformCacheFactory implements Factory<WaveformCache> {

    public static Factory<WaveformCache> factory() {
        return instance;
    }
    private static final WaveformCacheFactory instance = new WaveformCacheFactory();

    @Override
    public final WaveformCache get() {
        // Each call builds a new, empty cache.
        return new WaveformCache();
    }
}
