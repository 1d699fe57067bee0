/*
 * Dagger factory for the Timber tree. Each get() calls the module's static builder, which creates
 * a new crash-reporting tree with a fixed tag, so nothing is cached between calls.
 */
package net.ralvivik.riffstudio.infra.app.component;

import timber.log.Timber;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<Timber.Tree> {
  private final AppModule module;

  private LoggerFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Timber.Tree get() {  
    return Preconditions.checkNotNull(
        AppModule.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Timber.Tree> create(AppModule module) {  
    return new LoggerFactory(module);
  }
}
