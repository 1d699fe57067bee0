package net.ralvivik.riffstudio.shared;

import javax.a.a_2;
import a.a.b_2;

import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class AlbumArtUpdaterProvider implements b_2<AlbumArtUpdater> {
  private final a_2<AppComponent> appComponentProvider;

  private AlbumArtUpdaterProvider(a_2<AppComponent> appComponentProvider) {
    // This null check is an assert, so it only runs when assertions are enabled.
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  public static b_2<AlbumArtUpdater> create(a_2<AppComponent> appComponentProvider) {
    return new AlbumArtUpdaterProvider(appComponentProvider);
  }

  @Override
  public final AlbumArtUpdater a() {
    // Builds a new updater on every call and takes the AppComponent from the provider at that
    // moment.
    return new AlbumArtUpdater(appComponentProvider.a());
  }
}
