/*
 * Dagger factory for the RenderScriptHolder. The module's static builder creates it from a Context
 * supplied by the provider.
 */
package net.ralvivik.riffstudio.infra.app.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.RenderScriptHolder;

public final class InfraResourcesFactory implements Factory<RenderScriptHolder> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private InfraResourcesFactory(
      AppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call reads the Context provider and constructs a new holder, so a single shared holder
   * needs scoping. A null result fails fast in checkNotNull.
   */
  @Override
  public RenderScriptHolder get() {  
    return Preconditions.checkNotNull(
        AppModule.provideInfraResources(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RenderScriptHolder> create(
      AppModule module, Provider<Context> contextProvider) {
    return new InfraResourcesFactory(module, contextProvider);
  }
}
