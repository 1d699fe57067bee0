/*
 * Finds songs whose size and duration match the TrackHash, using SIZE_DURATION_SELECTION. Results
 * are sorted by title and mapped by SongCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** Songs matching both values of the given {@link TrackHash} */
public final class SongsByArtistAndAlbumQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final TrackHash selection;

    public SongsByArtistAndAlbumQuery(MediaQueries source, TrackHash selection) {
        this.source = source;
        this.selection = selection;
    }

    @Override
    public final Cursor queryCursor() {
        // The arguments are positional: size fills the first placeholder and duration the second,
        // so their order must match the selection.
        return source.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns,
                MediaQueries.SIZE_DURATION_SELECTION,
                new String[] { String.valueOf(selection.size), String.valueOf(selection.duration) },
                MediaStore.Audio.Media.TITLE);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The parser matches songColumns in the projection.
        return new SongCursorParser<>(cursor);
    }
}
