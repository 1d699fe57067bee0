/*
 * Queries external MediaStore audio, optionally filtered by a substring match, sorts it by
 * MediaQueries.SORT_ORDER and maps the rows with SongCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * A filterable list of songs.
 */
public final class SearchQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries queries;
    private final String filter;

    public SearchQuery(@NonNull MediaQueries queries, String filter) {
        this.queries = queries;
        this.filter = filter;
    }

    @Override
    public final Cursor queryCursor() {
        MediaQueries q = queries;
        String filter = this.filter;
        // A null or empty filter drops both the selection and its arguments, so every audio row is
        // returned.
        boolean hasFilter = !TextUtils.isEmpty(filter);
        // Example: the filter rock becomes %rock%, which matches rock anywhere in a column. The
        // four copies fill the four placeholders of SEARCH_SELECTION.
        String filterLike = '%' + filter + '%';
        String selection = hasFilter ? MediaQueries.SEARCH_SELECTION : null;
        String[] selectionArgs = hasFilter ? new String[] {
                filterLike, filterLike, filterLike, filterLike
        } : null;
        return q.resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SongCursorParser.songColumns,
                selection, selectionArgs, MediaQueries.SORT_ORDER);
    }

    @Override
    @NonNull
    public final CursorMapper<T> createMapper(@NonNull Cursor cursor) {
        return new SongCursorParser<>(cursor);
    }
}
