package net.ralvivik.riffplayer.di;

import c.a.a_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLoggerFactory implements Factory<a_2.a_3> {
  private final AppModule module;

  private ProvideLoggerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Each call builds a new CrashlyticsTree with the string "RiffPlayer", and a null result throws
   * NullPointerException with this message.
   */
  @Override
  public a_2.a_3 get() {
    return Preconditions.checkNotNull(AppModule.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<a_2.a_3> create(AppModule module) {
    return new ProvideLoggerFactory(module);
  }
}
