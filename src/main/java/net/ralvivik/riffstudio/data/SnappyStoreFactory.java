/*
 * Dagger factory for SnappyStore that takes a Context provider. Each get() call asks the provider
 * for a Context and builds a new store, so this factory keeps no instance itself.
 */
package net.ralvivik.riffstudio.data;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for {@link SnappyStore}, supplying its {@link Context} dependency.
 */
public final class SnappyStoreFactory implements Factory<SnappyStore> {
  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create(). The assert runs only when assertions are
   * enabled.
   */
  private SnappyStoreFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SnappyStore get() {
    return new SnappyStore(contextProvider.get());
  }

  public static Factory<SnappyStore> create(Provider<Context> contextProvider) {
    return new SnappyStoreFactory(contextProvider);
  }
}
