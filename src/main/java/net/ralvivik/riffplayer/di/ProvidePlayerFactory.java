/*
 * Supplies MediaStoreChecker by fetching a Context and an ExecutorService from providers and
 * passing them to AppModule.providePlayer, which adds a new TrackStoreUpdater. Construction goes
 * through create because the constructor is private.
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffplayer.player.MediaStoreChecker;

public final class ProvidePlayerFactory implements Factory<MediaStoreChecker> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Whether the checker shares a pool with other users depends on this provider; an unscoped
   * ProvideExecutorFactory behind it would yield a new pool per get().
   */
  private final Provider<ExecutorService> executorProvider;

  private ProvidePlayerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
  }

  @Override
  public MediaStoreChecker get() {
    return Preconditions.checkNotNull(AppModule.providePlayer(contextProvider.get(), executorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MediaStoreChecker> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ExecutorService> executorProvider) {
    return new ProvidePlayerFactory(module, contextProvider, executorProvider);
  }
}
