/*
 * Dagger members injector for PlayerService. injectMembers takes one value from each of its seven
 * providers and writes it into the matching field of the service. Each call asks the providers
 * again, so whether instances are shared depends on how those providers are bound.
 */
package net.ralvivik.riffplayer.player;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.player.PlayerController;

public final class PlayerService_MembersInjector implements MembersInjector<PlayerService> {
  private final Provider<EventBusHelper> infraProvider;

  private final Provider<PlayerController> playerProvider;

  private final Provider<PlayerNotification> mediaSessionProvider;

  private final Provider<MediaSessionController> mediaSessionControllerProvider;

  private final Provider<ExecutorService> executorProvider;

  private final Provider<PreemptiveWaveformGenerator> waveformGeneratorProvider;

  private final Provider<RateManager> serviceLoggerProvider;

  private PlayerService_MembersInjector(
      Provider<EventBusHelper> infraProvider,
      Provider<PlayerController> playerProvider,
      Provider<PlayerNotification> mediaSessionProvider,
      Provider<MediaSessionController> mediaSessionControllerProvider,
      Provider<ExecutorService> executorProvider,
      Provider<PreemptiveWaveformGenerator> waveformGeneratorProvider,
      Provider<RateManager> serviceLoggerProvider) {
    // The asserts run only with assertions enabled; otherwise a null provider surfaces as a
    // NullPointerException in injectMembers.
    assert infraProvider != null;
    this.infraProvider = infraProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert mediaSessionProvider != null;
    this.mediaSessionProvider = mediaSessionProvider;
    assert mediaSessionControllerProvider != null;
    this.mediaSessionControllerProvider = mediaSessionControllerProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert waveformGeneratorProvider != null;
    this.waveformGeneratorProvider = waveformGeneratorProvider;
    assert serviceLoggerProvider != null;
    this.serviceLoggerProvider = serviceLoggerProvider;
  }

  @Override
  public void injectMembers(PlayerService instance) {
    // Rejects a null service before any provider is consulted, so no dependencies are created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider names do not match the fields they fill: mediaSessionProvider fills notification,
    // mediaSessionControllerProvider fills sessionHolder and serviceLoggerProvider fills
    // screenWakeLock.
    instance.eventBus = infraProvider.get();
    instance.playbackController = playerProvider.get();
    instance.notification = mediaSessionProvider.get();
    instance.sessionHolder = mediaSessionControllerProvider.get();
    instance.executor = executorProvider.get();
    instance.waveformGenerator = waveformGeneratorProvider.get();
    instance.screenWakeLock = serviceLoggerProvider.get();
  }

  /**
   * Static entry point; the constructor is private, so this is the only way to obtain an injector.
   */
  public static MembersInjector<PlayerService> create(
      Provider<EventBusHelper> infraProvider,
      Provider<PlayerController> playerProvider,
      Provider<PlayerNotification> mediaSessionProvider,
      Provider<MediaSessionController> mediaSessionControllerProvider,
      Provider<ExecutorService> executorProvider,
      Provider<PreemptiveWaveformGenerator> waveformGeneratorProvider,
      Provider<RateManager> serviceLoggerProvider) {
    return new PlayerService_MembersInjector(
        infraProvider,
        playerProvider,
        mediaSessionProvider,
        mediaSessionControllerProvider,
        executorProvider,
        waveformGeneratorProvider,
        serviceLoggerProvider);
  }
}
