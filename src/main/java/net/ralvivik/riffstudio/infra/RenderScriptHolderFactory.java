package net.ralvivik.riffstudio.infra;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() builds a new RenderScriptHolder each time; each holder creates its own RenderScript on
 * first use.
 */
public final class RenderScriptHolderFactory implements Factory<RenderScriptHolder> {
  private final Provider<Context> contextProvider;

  private RenderScriptHolderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RenderScriptHolder get() {
    return new RenderScriptHolder(contextProvider.get());
  }

  public static Factory<RenderScriptHolder> create(Provider<Context> contextProvider) {
    return new RenderScriptHolderFactory(contextProvider);
  }
}
