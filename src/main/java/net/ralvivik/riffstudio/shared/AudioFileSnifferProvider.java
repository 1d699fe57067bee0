package net.ralvivik.riffstudio.shared;

import javax.a.a_2;
import a.a.b_2;

import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

/**
 * Creates a fresh sniffer on each a() call. A sniffer releases its player after one check, so
 * every file needs a new instance.
 */
public final class AudioFileSnifferProvider implements b_2<AudioFileSniffer> {
  private final a_2<MediaSourceProvider> playerFactoryProvider;
  private final a_2<MetadataReader> mediaManagerProvider;
  private final a_2<Analytics> analyticsProvider;

  private AudioFileSnifferProvider(
      a_2<MediaSourceProvider> playerFactoryProvider,
      a_2<MetadataReader> mediaManagerProvider, a_2<Analytics> analyticsProvider) {
    // These null checks are asserts, so they only run when assertions are enabled.
    assert playerFactoryProvider != null;
    this.playerFactoryProvider = playerFactoryProvider;
    assert mediaManagerProvider != null;
    this.mediaManagerProvider = mediaManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static b_2<AudioFileSniffer> create(
      a_2<MediaSourceProvider> playerFactoryProvider,
      a_2<MetadataReader> mediaManagerProvider, a_2<Analytics> analyticsProvider) {
    return new AudioFileSnifferProvider(
        playerFactoryProvider, mediaManagerProvider, analyticsProvider);
  }

  @Override
  public final AudioFileSniffer a() {
    // Each dependency is fetched from its provider when the sniffer is created, not when this
    // provider is built.
    return new AudioFileSniffer(
        playerFactoryProvider.a(),
        mediaManagerProvider.a(),
        analyticsProvider.a());
  }
}
