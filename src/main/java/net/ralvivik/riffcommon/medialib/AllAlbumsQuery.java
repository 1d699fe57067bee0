/*
 * Returns every album in the external media store, sorted by album name and mapped by
 * AlbumCursorParser.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

/** All Albums */
public final class AllAlbumsQuery<T extends MediaItem> extends CursorBackedList<T> {

    private final MediaQueries source;

    public AllAlbumsQuery(MediaQueries source) {
        this.source = source;
    }

    @Override
    public final Cursor queryCursor() {
        // Null selection and null arguments apply no filter, so all album rows come back.
        return source.resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                AlbumCursorParser.albumColumns, null, null,
                MediaStore.Audio.Media.ALBUM);
    }

    @Override
    public final CursorMapper<T> createMapper(Cursor cursor) {
        // The parser reads the same albumColumns that the query projects.
        return new AlbumCursorParser<>(cursor);
    }
}
