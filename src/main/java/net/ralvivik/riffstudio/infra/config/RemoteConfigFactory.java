package net.ralvivik.riffstudio.infra.config;

import a.a.d;

import android.content.Context;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Builds a new RemoteConfig on every call to a(), and no instance is kept here.
 */
public final class RemoteConfigFactory implements a.a.b_2<RemoteConfig> {
  private final a.a_2<RemoteConfig> membersInjector;
  private final javax.a.a_2<Context> contextProvider;
  private final javax.a.a_2<Analytics> analyticsProvider;

  /**
   * Private, so instances come only from create.
   */
  private RemoteConfigFactory(
      a.a_2<RemoteConfig> membersInjector,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<Analytics> analyticsProvider) {
    // These asserts run only when Java assertions are enabled; otherwise null providers are
    // accepted silently.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public RemoteConfig a() {
    return d.a(
        membersInjector, new RemoteConfig(contextProvider.a(), analyticsProvider.a()));
  }

  public static a.a.b_2<RemoteConfig> create(
      a.a_2<RemoteConfig> membersInjector,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<Analytics> analyticsProvider) {
    return new RemoteConfigFactory(membersInjector, contextProvider, analyticsProvider);
  }
}
