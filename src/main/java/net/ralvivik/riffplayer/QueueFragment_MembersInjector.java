/*
 * Fills QueueFragment's two injected fields from providers: infraHelper from the EventBusHelper
 * provider and player from the MediaStoreChecker provider. The private constructor leaves create()
 * as the only way to build it.
 */
package net.ralvivik.riffplayer;

import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class QueueFragment_MembersInjector implements dagger.MembersInjector<QueueFragment> {
  private final javax.inject.Provider<EventBusHelper> infraProvider;

  private final javax.inject.Provider<MediaStoreChecker> playerProvider;

  private QueueFragment_MembersInjector(
      javax.inject.Provider<EventBusHelper> infraProvider, javax.inject.Provider<MediaStoreChecker> playerProvider) {
    // These null checks are Java assertions, so they run only when assertions are enabled.
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static dagger.MembersInjector<QueueFragment> create(
      javax.inject.Provider<EventBusHelper> infraProvider, javax.inject.Provider<MediaStoreChecker> playerProvider) {
    return new QueueFragment_MembersInjector(infraProvider, playerProvider);
  }

  @Override
  public final void injectMembers(QueueFragment instance) {
    // A null instance throws before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.infraHelper = infraProvider.get();
    // Each injectMembers call asks both providers again, so any scoping rule belongs to the
    // providers.
    instance.player = playerProvider.get();
  }
}
