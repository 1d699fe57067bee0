/*
 * Builds a new BackupRestoreHelper on each get() from the injected Context and AppComponent
 * providers, so each caller receives its own helper with its own preferences lookup. Instances
 * come only from create, since the constructor is private.
 */
package net.ralvivik.riffstudio.infra;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class BackupRestoreHelperFactory implements Factory<BackupRestoreHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AppComponent> appComponentProvider;

  private BackupRestoreHelperFactory(
      Provider<Context> contextProvider, Provider<AppComponent> appComponentProvider) {
    // These asserts check only when JVM assertions are enabled; with them off, a null provider is
    // stored and fails with a NullPointerException on the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public BackupRestoreHelper get() {
    return new BackupRestoreHelper(contextProvider.get(), appComponentProvider.get());
  }

  public static Factory<BackupRestoreHelper> create(
      Provider<Context> contextProvider, Provider<AppComponent> appComponentProvider) {
    return new BackupRestoreHelperFactory(contextProvider, appComponentProvider);
  }
}
