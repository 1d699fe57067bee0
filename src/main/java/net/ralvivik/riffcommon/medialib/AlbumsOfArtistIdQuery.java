/*
 * Lists one artist's albums from an artist-specific albums URI, with no extra selection, sorted
 * newest first by maxyear. Rows are turned into items by an AlbumCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** Albums of a specific Artist, newest first */
public final class AlbumsOfArtistIdQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final long artistId;

    public AlbumsOfArtistIdQuery(MediaQueries source, long artistId) {
        this.source = source;
        this.artistId = artistId;
    }

    @Override
    public final Cursor queryCursor() {
        // The artist id is part of the URI path on the "external" volume, so no selection
        // arguments are needed.
        return source.resolver.query(
                MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                AlbumCursorParser.albumColumns,
                null, null, "maxyear DESC");
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The mapper must match the albumColumns projection used above.
        return new AlbumCursorParser<>(cursor);
    }
}
