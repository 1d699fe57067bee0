/*
 * Lists the songs of one album through ALBUM_TRACKS_SELECTION. They are ordered by track number,
 * then by title, and mapped by SongCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** Tracks of a specific Album */
public final class TrackOfAlbumQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final long albumId;

    public TrackOfAlbumQuery(MediaQueries source, long albumId) {
        this.source = source;
        this.albumId = albumId;
    }

    @Override
    public final Cursor queryCursor() {
        // The album id is the only selection argument, given as a decimal string.
        return source.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns,
                MediaQueries.ALBUM_TRACKS_SELECTION,
                new String[] { String.valueOf(albumId) },
                MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The parser matches the songColumns projection.
        return new SongCursorParser<>(cursor);
    }
}
