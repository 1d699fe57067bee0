/*
 * Dagger factory for WaveformProcessor that takes a MediaSourceProvider from the injected
 * provider.
 */
package net.ralvivik.riffstudio.waveform;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

public final class WaveformProcessor_Factory implements Factory<WaveformProcessor> {

    private final Provider<MediaSourceProvider> mediaSourceProvider;

    private WaveformProcessor_Factory(
            Provider<MediaSourceProvider> mediaSourceProvider) {
        assert mediaSourceProvider != null;
        this.mediaSourceProvider = mediaSourceProvider;
    }

    @Override
    public final WaveformProcessor get() {
        // Each call builds a separate processor and asks the provider again for its media source
        // factory.
        return new WaveformProcessor(mediaSourceProvider.get());
    }

    /**
     * The provider's null check is an assert, so it is only checked when assertions are enabled.
     */
    public static Factory<WaveformProcessor> create(
            Provider<MediaSourceProvider> mediaSourceProvider) {
        return new WaveformProcessor_Factory(mediaSourceProvider);
    }
}
