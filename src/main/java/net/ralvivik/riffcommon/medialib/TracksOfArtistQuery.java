/*
 * Lists every song of one artist through ARTIST_TRACKS_SELECTION, sorted by title. Rows are turned
 * into items by SongCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** All Tracks of a specific Artist */
public final class TracksOfArtistQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final long artistId;

    public TracksOfArtistQuery(MediaQueries source, long artistId) {
        this.source = source;
        this.artistId = artistId;
    }

    @Override
    public final Cursor queryCursor() {
        // A single argument, the artist id as a decimal string, fills the selection's placeholder.
        // For example, id 12 becomes "12".
        return source.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns,
                MediaQueries.ARTIST_TRACKS_SELECTION,
                new String[] { String.valueOf(artistId) },
                MediaStore.Audio.Media.TITLE);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // Rows are parsed with the same songColumns used as the projection.
        return new SongCursorParser<>(cursor);
    }
}
