/*
 * Returns every artist in the external media store, sorted by artist name. Each row is mapped by
 * ArtistCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** All Artists */
public final class AllArtistsQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;

    public AllArtistsQuery(MediaQueries source) {
        this.source = source;
    }

    @Override
    public final Cursor queryCursor() {
        // No selection is applied, so the cursor holds all artist rows.
        return source.resolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                ArtistCursorParser.artistColumns,
                null, null,
                MediaStore.Audio.Artists.ARTIST);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // This parser builds a Playlist from each row, so T must accept that type.
        return new ArtistCursorParser<>(cursor);
    }
}
