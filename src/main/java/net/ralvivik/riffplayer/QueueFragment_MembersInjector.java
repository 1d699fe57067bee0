package net.ralvivik.riffplayer;

import net.ralvivik.riffplayer.player.MediaStoreChecker;
import net.ralvivik.riffstudio.infra.EventBusHelper;

/**
 * Injects infraHelper and player into QueueFragment. The null checks on the providers run only
 * when assertions are enabled.
 */
public final class QueueFragment_MembersInjector implements a.a_2<QueueFragment> {
  private final javax.a.a_2<EventBusHelper> infraProvider;

  private final javax.a.a_2<MediaStoreChecker> playerProvider;

  private QueueFragment_MembersInjector(
      javax.a.a_2<EventBusHelper> infraProvider, javax.a.a_2<MediaStoreChecker> playerProvider) {
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static a.a_2<QueueFragment> create(
      javax.a.a_2<EventBusHelper> infraProvider, javax.a.a_2<MediaStoreChecker> playerProvider) {
    return new QueueFragment_MembersInjector(infraProvider, playerProvider);
  }

  @Override
  public final void a(QueueFragment instance) {
    // A null instance fails immediately. Otherwise each provider is called once per injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.infraHelper = infraProvider.a();
    instance.player = playerProvider.a();
  }
}
