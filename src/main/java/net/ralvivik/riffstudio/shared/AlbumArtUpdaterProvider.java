/*
 * Factory that builds a new AlbumArtUpdater on each get(), reading the AppComponent from its
 * provider at that moment rather than when the factory is made.
 */
package net.ralvivik.riffstudio.shared;

import javax.inject.Provider;
import dagger.internal.Factory;

import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class AlbumArtUpdaterProvider implements Factory<AlbumArtUpdater> {
  private final Provider<AppComponent> appComponentProvider;

  private AlbumArtUpdaterProvider(Provider<AppComponent> appComponentProvider) {
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  /**
   * Only way to build the factory, since the constructor is private.
   */
  public static Factory<AlbumArtUpdater> create(Provider<AppComponent> appComponentProvider) {
    return new AlbumArtUpdaterProvider(appComponentProvider);
  }

  @Override
  public final AlbumArtUpdater get() {
    return new AlbumArtUpdater(appComponentProvider.get());
  }
}
