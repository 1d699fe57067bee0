/*
 * Dagger factory that creates a new MissingMediaChecker on each get call. It passes the checker a
 * Context, a SetlistRepository and an ExecutorService, each taken from its own provider at that
 * moment. Instances come only from create, and every provider is asserted non-null when assertions
 * are enabled.
 */
package net.ralvivik.riffstudio.media;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.data.SetlistRepository;

public final class MissingMediaCheckerFactory implements Factory  {
  private final Provider<Context> contextProvider;
  private final Provider<SetlistRepository> repositoryProvider;
  private final Provider<ExecutorService> executorProvider;

  private MissingMediaCheckerFactory(Provider<Context> contextProvider, Provider<SetlistRepository> repositoryProvider, Provider<ExecutorService> executorProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;  
    assert executorProvider != null;
    this.executorProvider = executorProvider;  
  }

  public static Factory<MissingMediaChecker> create(Provider<Context> contextProvider, Provider<SetlistRepository> repositoryProvider, Provider<ExecutorService> executorProvider) {  
      return new MissingMediaCheckerFactory(contextProvider, repositoryProvider, executorProvider);
  }

  @Override
  public Object get() {  
    // Each call builds a separate checker with its own pending set and handler, so scheduled UUIDs
    // are not shared between instances.
    return new MissingMediaChecker(contextProvider.get(), repositoryProvider.get(), executorProvider.get());
  }

}
