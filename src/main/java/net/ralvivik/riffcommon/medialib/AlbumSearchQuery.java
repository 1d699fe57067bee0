/*
 * Searches albums for the given text, using the shared album projection and sorting by album name.
 * CursorBackedList calls queryCursor on first access and then wraps the returned cursor in the
 * mapper from createMapper.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

/** Search Album title */
public final class AlbumSearchQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final String searchText;

    public AlbumSearchQuery(MediaQueries source, String searchText) {
        this.source = source;
        this.searchText = searchText;
    }

    @Override
    public final Cursor queryCursor() {
        String text = this.searchText;
        // Null or empty text means no selection and no arguments, so every album is returned.
        boolean hasText = !TextUtils.isEmpty(text);
        // % is the SQL wildcard for any run of characters. For example, "abba" becomes "%abba%".
        // The string is built even when there is no text, but it is only used when hasText is
        // true.
        String normalizedFilterString = "%" + text + "%";
        return source.resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                AlbumCursorParser.albumColumns,
                hasText ? MediaQueries.ALBUM_SELECTION : null,
                hasText ? new String[] { normalizedFilterString } : null,
                MediaStore.Audio.Media.ALBUM);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // Each cursor gets a new parser.
        return new AlbumCursorParser<>(cursor);
    }
}
