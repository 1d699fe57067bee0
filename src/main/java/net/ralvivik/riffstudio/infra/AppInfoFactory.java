/*
 * Supplies AppInfo for Dagger: each get() takes a Context from the injected provider and builds a
 * new AppInfo, so nothing is cached here. Only create can construct the factory.
 */
package net.ralvivik.riffstudio.infra;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppInfoFactory implements Factory<AppInfo> {
  private final Provider<Context> contextProvider;

  private AppInfoFactory(Provider<Context> contextProvider) {
    // The assert checks only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInfo get() {
    return new AppInfo(contextProvider.get());
  }

  public static Factory<AppInfo> create(Provider<Context> contextProvider) {
    return new AppInfoFactory(contextProvider);
  }
}
