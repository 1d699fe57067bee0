/*
 * Dagger factory that builds a new ExportController on each get call, from five providers that
 * match the constructor's arguments one for one; create is the only way to get a factory, since
 * the constructor is private.
 */
package net.ralvivik.riffstudio.export;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.rate.RatingManager;

public final class ExportControllerFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> settingsProvider;

  private final Provider<RatingManager> rateManagerProvider;

  private final Provider<ExportState> exportStateProvider;

  private final Provider<ExportNotifications> notifierProvider;

  private ExportControllerFactory(
      Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<RatingManager> rateManagerProvider,
      Provider<ExportState> exportStateProvider,
      Provider<ExportNotifications> notifierProvider) {
    // These asserts reject null providers only when Java assertions are enabled; otherwise a null
    // provider fails later, in get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert rateManagerProvider != null;
    this.rateManagerProvider = rateManagerProvider;
    assert exportStateProvider != null;
    this.exportStateProvider = exportStateProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public Object get() {
    // Each provider is asked again on every call, so whether controllers share one ExportState and
    // one ExportNotifications depends on how those providers are scoped.
    return new ExportController(
        contextProvider.get(),
        settingsProvider.get(),
        rateManagerProvider.get(),
        exportStateProvider.get(),
        notifierProvider.get());
  }

  public static Factory<ExportController> create(
      Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider,
      Provider<RatingManager> rateManagerProvider,
      Provider<ExportState> exportStateProvider,
      Provider<ExportNotifications> notifierProvider) {
    return new ExportControllerFactory(
        contextProvider,
        settingsProvider,
        rateManagerProvider,
        exportStateProvider,
        notifierProvider);
  }
}
