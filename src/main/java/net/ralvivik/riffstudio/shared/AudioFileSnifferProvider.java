/*
 * Factory for AudioFileSniffer that keeps one provider per dependency and asks each for a value on
 * every get(). Each call therefore also builds a new muted ExoPlayer inside the sniffer's
 * constructor.
 */
package net.ralvivik.riffstudio.shared;

import javax.inject.Provider;
import dagger.internal.Factory;

import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

/**
 * Creates a fresh sniffer on each get() call. A sniffer releases its player after one check, so
 * every file needs a new instance.
 */
public final class AudioFileSnifferProvider implements Factory<AudioFileSniffer> {
  private final Provider<MediaSourceProvider> playerFactoryProvider;
  private final Provider<MetadataReader> mediaManagerProvider;
  private final Provider<Analytics> analyticsProvider;

  private AudioFileSnifferProvider(
      Provider<MediaSourceProvider> playerFactoryProvider,
      Provider<MetadataReader> mediaManagerProvider, Provider<Analytics> analyticsProvider) {
    // Assertions run only when enabled, so a null provider may otherwise go unnoticed until get().
    assert playerFactoryProvider != null;
    this.playerFactoryProvider = playerFactoryProvider;
    assert mediaManagerProvider != null;
    this.mediaManagerProvider = mediaManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Only way to build the factory, since the constructor is private.
   */
  public static Factory<AudioFileSniffer> create(
      Provider<MediaSourceProvider> playerFactoryProvider,
      Provider<MetadataReader> mediaManagerProvider, Provider<Analytics> analyticsProvider) {
    return new AudioFileSnifferProvider(
        playerFactoryProvider, mediaManagerProvider, analyticsProvider);
  }

  @Override
  public final AudioFileSniffer get() {
    return new AudioFileSniffer(
        playerFactoryProvider.get(),
        mediaManagerProvider.get(),
        analyticsProvider.get());
  }
}
