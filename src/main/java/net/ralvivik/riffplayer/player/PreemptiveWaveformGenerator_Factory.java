/*
 * Dagger factory that builds a new PreemptiveWaveformGenerator on each get call, from an
 * EventBusHelper and a WaveformCache taken from its two providers.
 */
package net.ralvivik.riffplayer.player;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.ralvivik.riffplayer.data.WaveformCache;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class PreemptiveWaveformGenerator_Factory implements Factory<PreemptiveWaveformGenerator> {
  private final Provider<EventBusHelper> infraProvider;

  private final Provider<WaveformCache> dataProvider;

  private PreemptiveWaveformGenerator_Factory(
      Provider<EventBusHelper> infraProvider, Provider<WaveformCache> dataProvider) {
    // Null providers are caught here only when assertions are enabled.
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  @Override
  public PreemptiveWaveformGenerator get() {
    return new PreemptiveWaveformGenerator(infraProvider.get(), dataProvider.get());
  }

  /**
   * Only way to construct the factory, since its constructor is private.
   */
  public static Factory<PreemptiveWaveformGenerator> create(
      Provider<EventBusHelper> infraProvider, Provider<WaveformCache> dataProvider) {
    return new PreemptiveWaveformGenerator_Factory(infraProvider, dataProvider);
  }
}
