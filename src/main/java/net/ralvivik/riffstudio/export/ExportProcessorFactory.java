/*
 * Dagger factory that builds a new ExportProcessor on each get call, from the context, media
 * source and preferences providers; create is the only entry point, since the constructor is
 * private.
 */
package net.ralvivik.riffstudio.export;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.shared.player.MediaSourceProvider;

public final class ExportProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<MediaSourceProvider> mediaSourceProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private ExportProcessorFactory(
      Provider<Context> contextProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<AppPreferences> preferencesProvider) {
    // Null providers are rejected here only when Java assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert mediaSourceProvider != null;
    this.mediaSourceProvider = mediaSourceProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Object get() {
    // Each get call yields a new processor, so its per-export fields are not shared with
    // processors from other calls.
    return new ExportProcessor(
        contextProvider.get(), mediaSourceProvider.get(), preferencesProvider.get());
  }

  public static Factory<ExportProcessor> create(
      Provider<Context> contextProvider,
      Provider<MediaSourceProvider> mediaSourceProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new ExportProcessorFactory(contextProvider, mediaSourceProvider, preferencesProvider);
  }
}
