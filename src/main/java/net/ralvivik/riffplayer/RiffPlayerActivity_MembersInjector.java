/*
 * Fills RiffPlayerActivity's ratingHelper from the RateManager provider and its eventBus from the
 * EventBusHelper provider. The private constructor leaves create() as the only way to build it.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class RiffPlayerActivity_MembersInjector implements dagger.MembersInjector<RiffPlayerActivity> {
  private final javax.inject.Provider<RateManager> settingsProvider;

  private final javax.inject.Provider<EventBusHelper> infraProvider;

  private RiffPlayerActivity_MembersInjector(
      javax.inject.Provider<RateManager> settingsProvider, javax.inject.Provider<EventBusHelper> infraProvider) {
    // These null checks are Java assertions, so they run only when assertions are enabled.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert infraProvider != null;
    this.infraProvider = infraProvider;
  }

  public static dagger.MembersInjector<RiffPlayerActivity> create(
      javax.inject.Provider<RateManager> settingsProvider, javax.inject.Provider<EventBusHelper> infraProvider) {
    return new RiffPlayerActivity_MembersInjector(settingsProvider, infraProvider);
  }

  @Override
  public final void injectMembers(RiffPlayerActivity instance) {
    // A null instance throws before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider names differ from the field names they fill: settingsProvider fills
    // ratingHelper, and infraProvider fills eventBus.
    instance.ratingHelper = settingsProvider.get();
    instance.eventBus = infraProvider.get();
  }
}
