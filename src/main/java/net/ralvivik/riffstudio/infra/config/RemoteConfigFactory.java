/*
 * Dagger factory that builds a RemoteConfig from a Context and an Analytics taken from their
 * providers. It then passes the new instance through the members injector before returning it.
 * Instances of the factory come only from the static create method, since the constructor is
 * private.
 */
package net.ralvivik.riffstudio.infra.config;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

import net.ralvivik.riffstudio.infra.analytics.Analytics;

/**
 * Builds a new RemoteConfig on every call to get(), and no instance is kept here.
 */
public final class RemoteConfigFactory implements Factory<RemoteConfig> {
  private final MembersInjector<RemoteConfig> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<Analytics> analyticsProvider;

  private RemoteConfigFactory(
      MembersInjector<RemoteConfig> membersInjector,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public RemoteConfig get() {
    // Members are injected after construction, so injected fields are not yet set while the
    // RemoteConfig constructor runs.
    return MembersInjectors.injectMembers(
        membersInjector, new RemoteConfig(contextProvider.get(), analyticsProvider.get()));
  }

  public static Factory<RemoteConfig> create(
      MembersInjector<RemoteConfig> membersInjector,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    return new RemoteConfigFactory(membersInjector, contextProvider, analyticsProvider);
  }
}
