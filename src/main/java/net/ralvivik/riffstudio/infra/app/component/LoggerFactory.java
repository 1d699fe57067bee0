package net.ralvivik.riffstudio.infra.app.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<c.a.a_2.a_3> {
  private final AppModule module;

  private LoggerFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public c.a.a_2.a_3 get() {  
    // Returns a new CrashlyticsTree tagged "RiffStudio" on every call, from
    // AppModule.provideLogger.
    return Preconditions.checkNotNull(
        AppModule.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<c.a.a_2.a_3> create(AppModule module) {  
    return new LoggerFactory(module);
  }
}
