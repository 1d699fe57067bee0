/*
 * Supplies a Handler on the main looper through AppModule.provideHandler, building a new Handler
 * on each get().
 */
package net.ralvivik.riffplayer.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideHandlerFactory implements Factory<Handler> {
  private final AppModule module;

  private ProvideHandlerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Handler get() {
    // Throws NullPointerException with this message if the provide method returns null.
    return Preconditions.checkNotNull(AppModule.provideHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new ProvideHandlerFactory(module);
  }
}
