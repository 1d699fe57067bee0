/*
 * Dagger MembersInjector that fills the four package-private fields of a SettingsFragment from
 * four providers. create is the only way to build one, because the constructor is private. Each
 * injectMembers call asks every provider once, in the order settings, event bus, app info, rate
 * manager.
 */
package net.ralvivik.riffplayer;

import dagger.MembersInjector;
import javax.inject.Provider;

import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.EventBusHelper;

public final class SettingsFragmentMembersInjector implements MembersInjector {
  private final Provider<PlaybackSettings> settingsProvider;

  private final Provider<EventBusHelper> eventBusProvider;

  private final Provider<AppInfoProvider> appInfoProvider;

  private final Provider<RateManager> navigatorProvider;

  /**
   * The cast comes before the null check. A null target passes the cast and then reaches the
   * explicit NullPointerException, while an object of another type throws ClassCastException.
   */
  @Override
  public final void injectMembers(Object target) {
    SettingsFragment instance = (SettingsFragment) target;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are queried anew on each injection, so whether two fragments share an instance
    // depends on how each provider is scoped.
    instance.settings = settingsProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.navigator = navigatorProvider.get();
  }

  private SettingsFragmentMembersInjector(Provider<PlaybackSettings> settingsProvider,
      Provider<EventBusHelper> eventBusProvider,
      Provider<AppInfoProvider> appInfoProvider, Provider<RateManager> navigatorProvider) {
    // These assert statements run only when assertions are enabled; otherwise a null provider is
    // stored and fails later, at its first get().
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Static entry point; the returned injector keeps the given providers for its whole lifetime.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<PlaybackSettings> settingsProvider,
      Provider<EventBusHelper> eventBusProvider,
      Provider<AppInfoProvider> appInfoProvider, Provider<RateManager> navigatorProvider) {
      return new SettingsFragmentMembersInjector(
          settingsProvider, eventBusProvider, appInfoProvider, navigatorProvider);
  }
}
