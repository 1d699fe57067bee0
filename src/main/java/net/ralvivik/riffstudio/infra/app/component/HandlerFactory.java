/*
 * Dagger factory for a main-looper Handler. Each get() builds a new Handler, and every one of them
 * runs posted work on the main thread.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory<Handler> {
  private final AppModule module;

  private HandlerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Handler get() {
    return Preconditions.checkNotNull(AppModule.provideMainHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new HandlerFactory(module);
  }
}
