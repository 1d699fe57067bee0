/*
 * Searches artists by name using the shared artist projection and sorts by artist name. With no
 * search text it returns every artist. CursorBackedList opens the cursor once and reads rows
 * through createMapper's parser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

/** Filter Artists by name */
public final class ArtistSearchQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final String searchText;

    public ArtistSearchQuery(MediaQueries source, String searchText) {
        this.source = source;
        this.searchText = searchText;
    }

    @Override
    public final Cursor queryCursor() {
        String text = this.searchText;
        // Null or empty text drops both the selection and its arguments, so the result is
        // unfiltered.
        boolean hasText = !TextUtils.isEmpty(text);
        // Wrapping the text in the SQL % wildcard allows a match anywhere, so "beat" becomes
        // "%beat%". The string is unused when hasText is false.
        String normalizedFilterString = "%" + text + "%";
        return source.resolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                ArtistCursorParser.artistColumns,
                hasText ? MediaQueries.ARTIST_SELECTION : null,
                hasText ? new String[] { normalizedFilterString } : null,
                MediaStore.Audio.Artists.ARTIST);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // Rows become Playlist items through this parser.
        return new ArtistCursorParser<>(cursor);
    }
}
