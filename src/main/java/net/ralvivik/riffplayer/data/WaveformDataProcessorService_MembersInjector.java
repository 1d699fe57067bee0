/*
 * Fills WaveformDataProcessorService's package-visible cache field for Dagger. create wraps a
 * WaveformCache provider. injectMembers rejects a null target with a NullPointerException and
 * otherwise assigns whatever the provider returns. It must run before handleTask, which
 * dereferences that field.
 */
package net.ralvivik.riffplayer.data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaveformDataProcessorService_MembersInjector implements MembersInjector<WaveformDataProcessorService> {
  private final Provider<WaveformCache> cacheProvider;

  private WaveformDataProcessorService_MembersInjector(Provider<WaveformCache> cacheProvider) {
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public void injectMembers(WaveformDataProcessorService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cache = cacheProvider.get();
  }

  public static MembersInjector<WaveformDataProcessorService> create(Provider<WaveformCache> cacheProvider) {
    return new WaveformDataProcessorService_MembersInjector(cacheProvider);
  }

}
