package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** Albums selected by the given id */
public final class AlbumsOfArtistQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final long artistId;

    public AlbumsOfArtistQuery(MediaQueries source, long artistId) {
        this.source = source;
        this.artistId = artistId;
    }

    /**
     * One selection argument, the album id, fills the placeholder in ID_SELECTION.
     * Results are sorted by album name.
     */
    @Override
    public final Cursor queryCursor() {
        return source.resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                AlbumCursorParser.albumColumns,
                MediaQueries.ID_SELECTION,
                new String[] { String.valueOf(artistId) },
                MediaStore.Audio.Albums.ALBUM);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        return new AlbumCursorParser<>(cursor);
    }
}
