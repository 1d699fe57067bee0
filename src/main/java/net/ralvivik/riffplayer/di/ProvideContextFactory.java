/*
 * Supplies the application held in AppModule as the Context, returning that same object on every
 * get().
 */
package net.ralvivik.riffplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  private ProvideContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // This is null only if AppModule was built with a null application, and then it throws here.
    return Preconditions.checkNotNull(module.application, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ProvideContextFactory(module);
  }
}
