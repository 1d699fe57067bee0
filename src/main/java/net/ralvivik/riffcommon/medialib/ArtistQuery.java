/*
 * Looks up artists by id under the artists URI, sorted by name, and maps rows with
 * ArtistCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** Select artist by Id */
public final class ArtistQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final long artistId;

    public ArtistQuery(MediaQueries source, long artistId) {
        this.source = source;
        this.artistId = artistId;
    }

    @Override
    public final Cursor queryCursor() {
        // The single argument is the id as a decimal string, which fills the one placeholder the
        // selection is expected to hold. For example, 42 becomes "42".
        return source.resolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                ArtistCursorParser.artistColumns,
                MediaQueries.ID_SELECTION_ALT,
                new String[] { String.valueOf(artistId) },
                MediaStore.Audio.Artists.ARTIST);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The mapper pairs with artistColumns in the projection above.
        return new ArtistCursorParser<>(cursor);
    }
}
