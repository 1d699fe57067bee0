/*
 * Supplies an ExecutorService from AppModule.provideExecutor; each get() here creates another
 * cached thread pool.
 */
package net.ralvivik.riffplayer.di;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideExecutorFactory implements Factory<ExecutorService> {
  private final AppModule module;

  private ProvideExecutorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    // The module is not consulted because provideExecutor is static; a null result would throw.
    return Preconditions.checkNotNull(AppModule.provideExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(AppModule module) {
    return new ProvideExecutorFactory(module);
  }
}
