package net.ralvivik.riffstudio.infra.analytics;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each call to get() builds a new Analytics, and the factory keeps no instance.
 */
public final class AnalyticsFactory implements Factory<Analytics> {
  private final Provider<Context> contextProvider;

  private AnalyticsFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics get() {
    return new Analytics(contextProvider.get());
  }

  public static Factory<Analytics> create(Provider<Context> contextProvider) {
    return new AnalyticsFactory(contextProvider);
  }
}
