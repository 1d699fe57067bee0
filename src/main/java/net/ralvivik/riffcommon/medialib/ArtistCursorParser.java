/*
 * Maps one artist row to a Playlist that holds the id, name, album count and track count. The
 * unknown placeholder name becomes null.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

public final class ArtistCursorParser<T extends MediaItem> extends CursorMapper<T> {

    /**
     * Used both as the projection in the artist queries and for the superclass lookup, so names
     * read in mapRow must appear here.
     */
    public static String[] artistColumns = {
            "_id",
            "artist",
            "number_of_albums",
            "number_of_tracks",
    };

    public ArtistCursorParser(Cursor cursor) {
        super(cursor, artistColumns);
    }

    @Override
    protected final T mapRow(Cursor cursor) {
        long id = cursor.getLong(getColumnIndex("_id"));
        String name = cursor.getString(getColumnIndex("artist"));
        int albumCount = cursor.getInt(getColumnIndex("number_of_albums"));
        int trackCount = cursor.getInt(getColumnIndex("number_of_tracks"));

        // A null name passes through unchanged, because equals is called on the constant.
        if (MediaStore.UNKNOWN_STRING.equals(name)) {
            name = null;
        }
        // An unchecked cast. A mismatched T fails only where the item is used.
        return (T) new Playlist(id, name, albumCount, trackCount);
    }
}
