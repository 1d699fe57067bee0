package net.ralvivik.riffstudio.infra.analytics;

import android.content.Context;

/**
 * Each call to a() builds a new Analytics, and the factory keeps no instance.
 */
public final class AnalyticsFactory implements a.a.b_2<Analytics> {
  private final javax.a.a_2<Context> contextProvider;

  private AnalyticsFactory(javax.a.a_2<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics a() {
    return new Analytics(contextProvider.a());
  }

  public static a.a.b_2<Analytics> create(javax.a.a_2<Context> contextProvider) {
    return new AnalyticsFactory(contextProvider);
  }
}
