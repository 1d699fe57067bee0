/*
 * Supplies MediaQueueBuilder instances for dependency injection. Each get() builds a new builder
 * from the current executor and handler provider values.
 */
package net.ralvivik.riffplayer;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

@SuppressWarnings({"WeakerAccess", "RedundantTypeArguments"})
public final class MediaQueueBuilderFactory implements dagger.internal.Factory<MediaQueueBuilder> {
  private final javax.inject.Provider<ExecutorService> executorProvider;
  private final javax.inject.Provider<Handler> handlerProvider;

  private MediaQueueBuilderFactory(
      javax.inject.Provider<ExecutorService> executorProvider,
      javax.inject.Provider<Handler> handlerProvider) {

    // Checked only with assertions enabled; a null provider otherwise fails at get().
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MediaQueueBuilder get() {
    // Builders are not cached, so each one has its own listener and cancelled state.
    return new MediaQueueBuilder(executorProvider.get(), handlerProvider.get());
  }

  // The only way to construct this factory, since its constructor is private.
  public static dagger.internal.Factory<MediaQueueBuilder> create(
      javax.inject.Provider<ExecutorService> executorProvider,
      javax.inject.Provider<Handler> handlerProvider) {
    return new MediaQueueBuilderFactory(executorProvider, handlerProvider);
  }
}
