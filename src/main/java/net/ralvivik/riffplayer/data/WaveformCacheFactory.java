/*
 * Builds WaveformCache instances for Dagger from a Context provider and an ExecutorService
 * provider. create only stores the two providers. Each get call asks both of them for a value and
 * constructs a new WaveformCache, so this class never reuses an instance it built earlier.
 */
package net.ralvivik.riffplayer.data;

import android.content.Context;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class WaveformCacheFactory implements Factory<WaveformCache> {
  private final Provider<Context> contextProvider;
  private final Provider<ExecutorService> executorProvider;

  private WaveformCacheFactory(Provider<Context> contextProvider,
                               Provider<ExecutorService> executorProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, inside get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
  }

  @Override
  public WaveformCache get() {
    return new WaveformCache(contextProvider.get(), executorProvider.get());
  }

  public static Factory<WaveformCache> create(
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorProvider) {
    return new WaveformCacheFactory(contextProvider, executorProvider);
  }
}
