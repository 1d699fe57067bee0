/*
 * Checks in the background whether a stored song's media file has embedded album art, and updates
 * the song's stored flag and its setlist preview when needed. Each run happens on the shared
 * executor and opens the repository's realm on that worker thread, closing it in finally even on
 * an early return.
 */
package net.ralvivik.riffstudio.shared;

import android.net.Uri;

import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.media.MetadataReader;
import timber.log.Timber;

public final class AlbumArtUpdater {
  public final AppComponent infra;

  public AlbumArtUpdater(AppComponent infra) {
    this.infra = infra;
  }

  public final void updateAlbumArt(
      final String songUuid,
      final String setlistUuid,
      final boolean force) {
    // The returned Future is dropped, so callers get neither the result nor any exception back.
    infra.getExecutor().submit(() -> refreshAlbumArt(songUuid, force, setlistUuid));
  }

  private void refreshAlbumArt(String songUuid, boolean force, String setlistUuid) {
    SetlistRepository repository = infra.setlistRepository();
    repository.openRealm();
    try {
      BasicSong song = repository.getSongSync(songUuid);
      if (song == null) {
        Timber.d("findAlbumArt - songUuid=%s - couldn't get song", songUuid);
        return;
      }
      MetadataReader mediaComponent = infra.metadataReader();

      boolean hasAlbumArt = mediaComponent.hasEmbeddedAlbumArt(Uri.parse(song.getMediaStoreUri()));
      mediaComponent.release();

      // With force set, the flag and preview are rewritten even when the detected value matches
      // the stored one.
      if (hasAlbumArt != song.hasCover() || force) {
        repository.setSongFlag(songUuid, hasAlbumArt);
        repository.refreshSetlistPreview(setlistUuid);
      }
    } finally {
      repository.closeRealm();
    }
  }
}
