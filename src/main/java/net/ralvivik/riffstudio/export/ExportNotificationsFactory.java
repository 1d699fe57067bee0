/*
 * Dagger factory that builds a new ExportNotifications from the Context provider on each get call;
 * create is the only entry point, since the constructor is private.
 */
package net.ralvivik.riffstudio.export;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExportNotificationsFactory implements Factory {
  private final Provider<Context> contextProvider;

  private ExportNotificationsFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new ExportNotifications(contextProvider.get());
  }

  public static Factory<ExportNotifications> create(Provider<Context> contextProvider) {
    return new ExportNotificationsFactory(contextProvider);
  }
}
