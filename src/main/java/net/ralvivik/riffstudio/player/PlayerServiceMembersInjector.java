/*
 * Dagger members injector for PlayerService2: create wraps nine providers, and injectMembers asks
 * each provider for an instance and assigns it to the matching service field. A null target is
 * rejected with NullPointerException before any field is touched. Whether a provider returns a new
 * or a shared instance depends on how its binding is scoped. The service depends on these fields
 * being filled before its onCreate goes past the inject call, because it uses them right after.
 */
package net.ralvivik.riffstudio.player;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.rate.RatingManager;

public final class PlayerServiceMembersInjector implements MembersInjector<PlayerService2> {
  /**
   * One provider per injected field, kept so each injection asks its provider again.
   */
  private final Provider<EventBusHelper> eventBusProvider;
  private final Provider<PlayerController> playerProvider;
  private final Provider<PlaybackNotifier> notificationsProvider;
  private final Provider<MediaSessionController> sessionProvider;
  private final Provider<ExecutorService> executorProvider;
  private final Provider<SetlistRepository> repositoryProvider;
  private final Provider<RatingManager> ratingProvider;
  private final Provider<PlayerPreferences> helperProvider;
  private final Provider<AppPreferences> preferencesProvider;

  @Override
  public final void injectMembers(PlayerService2 instance) {
    // Fails fast rather than leaving a partly injected service.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.playback = playerProvider.get();
    instance.notifications = notificationsProvider.get();
    instance.sessionHolder = sessionProvider.get();
    instance.executor = executorProvider.get();
    instance.repository = repositoryProvider.get();
    instance.ratingManager = ratingProvider.get();
    instance.helper = helperProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  /**
   * Private, so instances come only from create.
   */
  private PlayerServiceMembersInjector(Provider<EventBusHelper> eventBusProvider,
      Provider<PlayerController> playerProvider,
      Provider<PlaybackNotifier> notificationsProvider,
      Provider<MediaSessionController> sessionProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SetlistRepository> repositoryProvider,
      Provider<RatingManager> ratingProvider,
      Provider<PlayerPreferences> helperProvider,
      Provider<AppPreferences> preferencesProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, on the first injection.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert notificationsProvider != null;
    this.notificationsProvider = notificationsProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert ratingProvider != null;
    this.ratingProvider = ratingProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Factory entry point; the arguments go to the constructor in the same order.
   */
  public static MembersInjector<PlayerService2> create(
      Provider<EventBusHelper> eventBusProvider,
      Provider<PlayerController> playerProvider,
      Provider<PlaybackNotifier> notificationsProvider,
      Provider<MediaSessionController> sessionProvider,
      Provider<ExecutorService> executorProvider,
      Provider<SetlistRepository> repositoryProvider,
      Provider<RatingManager> ratingProvider,
      Provider<PlayerPreferences> helperProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new PlayerServiceMembersInjector(eventBusProvider, playerProvider, notificationsProvider, sessionProvider, executorProvider, repositoryProvider, ratingProvider, helperProvider, preferencesProvider);
  }
}
