package net.ralvivik.riffstudio.player;

import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

public final class PlaybackEngineFactory implements a.a.b_2<PlaybackEngine> {
  private final javax.a.a_2<MediaSourceProvider> provider;

  private PlaybackEngineFactory(javax.a.a_2<MediaSourceProvider> provider) {
    // The assert is checked only when assertions are enabled. Otherwise a null provider is
    // accepted and fails later in a().
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public PlaybackEngine a() {
    // Each call builds a new engine from the provider's current value.
    return new PlaybackEngine(provider.a());
  }

  public static a.a.b_2<PlaybackEngine> create(javax.a.a_2<MediaSourceProvider> provider) {
    return new PlaybackEngineFactory(provider);
  }
}
