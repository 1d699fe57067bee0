package net.ralvivik.riffstudio.player;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

public final class PlaybackEngineFactory implements Factory<PlaybackEngine> {
  private final Provider<MediaSourceProvider> provider;

  private PlaybackEngineFactory(Provider<MediaSourceProvider> provider) {
    // The assert is checked only when assertions are enabled. Otherwise a null provider is
    // accepted and fails later in get().
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public PlaybackEngine get() {
    // Each call builds a new engine from the provider's current value.
    return new PlaybackEngine(provider.get());
  }

  public static Factory<PlaybackEngine> create(Provider<MediaSourceProvider> provider) {
    return new PlaybackEngineFactory(provider);
  }
}
