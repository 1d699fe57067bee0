package net.ralvivik.riffplayer;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

@SuppressWarnings({"WeakerAccess", "RedundantTypeArguments"})
public final class MediaQueueBuilderFactory implements a.a.b_2<MediaQueueBuilder> {
  private final javax.a.a_2<ExecutorService> executorProvider;
  private final javax.a.a_2<Handler> handlerProvider;

  private MediaQueueBuilderFactory(
      javax.a.a_2<ExecutorService> executorProvider,
      javax.a.a_2<Handler> handlerProvider) {

    // Checked only with assertions enabled; a null provider otherwise fails at a().
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public MediaQueueBuilder a() {
    return new MediaQueueBuilder(executorProvider.a(), handlerProvider.a());
  }

  public static a.a.b_2<MediaQueueBuilder> create(
      javax.a.a_2<ExecutorService> executorProvider,
      javax.a.a_2<Handler> handlerProvider) {
    return new MediaQueueBuilderFactory(executorProvider, handlerProvider);
  }
}
