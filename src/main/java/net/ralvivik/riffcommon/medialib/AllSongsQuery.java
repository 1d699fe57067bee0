/*
 * Returns every song in the external media store, sorted by title. Each row is mapped by
 * SongCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** All Songs */
public final class AllSongsQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;

    public AllSongsQuery(MediaQueries source) {
        this.source = source;
    }

    @Override
    public final Cursor queryCursor() {
        // songColumns is the projection, so every column the parser reads is present.
        return source.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns, null, null,
                MediaStore.Audio.Media.TITLE);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        return new SongCursorParser<>(cursor);
    }
}
