package net.ralvivik.riffplayer;

import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Injects rateManager and eventBusHelper into RiffPlayerActivity. The null checks on the providers
 * run only when assertions are enabled.
 */
public final class RiffPlayerActivity_MembersInjector implements a.a_2<RiffPlayerActivity> {
  private final javax.a.a_2<RateManager> settingsProvider;

  private final javax.a.a_2<EventBusHelper> infraProvider;

  private RiffPlayerActivity_MembersInjector(
      javax.a.a_2<RateManager> settingsProvider, javax.a.a_2<EventBusHelper> infraProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert infraProvider != null;
    this.infraProvider = infraProvider;
  }

  public static a.a_2<RiffPlayerActivity> create(
      javax.a.a_2<RateManager> settingsProvider, javax.a.a_2<EventBusHelper> infraProvider) {
    return new RiffPlayerActivity_MembersInjector(settingsProvider, infraProvider);
  }

  @Override
  public final void a(RiffPlayerActivity instance) {
    // A null instance fails immediately. Otherwise each provider is called once per injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rateManager = settingsProvider.a();
    instance.eventBusHelper = infraProvider.a();
  }
}
