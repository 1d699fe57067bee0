/*
 * Searches songs with the text wrapped in SQL wildcards, using the shared song projection and
 * sorting by title. With no text it returns all songs. Rows are mapped by SongCursorParser after
 * CursorBackedList opens the cursor.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

/** Search Song title */
public final class SongSearchQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;
    private final String searchText;

    public SongSearchQuery(MediaQueries source, String searchText) {
        this.source = source;
        this.searchText = searchText;
    }

    @Override
    public final Cursor queryCursor() {
        String text = this.searchText;
        // Null or empty text removes the selection and its arguments, leaving the query
        // unfiltered.
        boolean hasText = !TextUtils.isEmpty(text);
        // For example, "love" becomes "%love%". This string is built on every call but used only
        // when hasText is true.
        String normalizedFilterString = "%" + text + "%";
        return source.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns,
                hasText ? MediaQueries.TITLE_SELECTION : null,
                hasText ? new String[] { normalizedFilterString } : null,
                MediaStore.Audio.Media.TITLE);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The parser reads songColumns, which matches the projection above.
        return new SongCursorParser<>(cursor);
    }
}
