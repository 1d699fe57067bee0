/*
 * Dagger factory for the app's ExecutorService.
 */
package net.ralvivik.riffstudio.infra.app.component;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExecutorServiceFactory implements Factory<ExecutorService> {
  private final AppModule module;

  private ExecutorServiceFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  /**
   * Each get() creates a new unbounded cached thread pool. Reusing one pool depends on the caller
   * keeping the result or on scoping.
   */
  @Override
  public ExecutorService get() {  
    return Preconditions.checkNotNull(
        AppModule.provideExecutorService(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(AppModule module) {  
    return new ExecutorServiceFactory(module);
  }
}
