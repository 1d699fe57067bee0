/*
 * Supplies the Timber.Tree from AppModule.provideLogger, a new CrashlyticsTree tagged RiffPlayer
 * on each get().
 */
package net.ralvivik.riffplayer.di;

import timber.log.Timber;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLoggerFactory implements Factory<Timber.Tree> {
  private final AppModule module;

  private ProvideLoggerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Timber.Tree get() {
    // provideLogger is static, so the stored module plays no part in building the tree.
    return Preconditions.checkNotNull(AppModule.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Timber.Tree> create(AppModule module) {
    return new ProvideLoggerFactory(module);
  }
}
