/*
 * Builds an Album from the current row of an album cursor. The media store's unknown placeholder
 * is replaced with null for album, artist and art, and one year is chosen from the min/max pair.
 * The album queries pass albumColumns as their projection, so every column this parser reads is in
 * the cursor.
 */
package net.ralvivik.riffcommon.medialib;

import android.database.Cursor;
import android.provider.MediaStore;

public final class AlbumCursorParser<T extends MediaItem> extends CursorMapper<T> {

    /**
     * Also passed to the superclass and used as the projection by every album query, so any column
     * read in mapRow must be listed here.
     */
    public static String[] albumColumns = {
            "_id",
            "album",
            "artist",
            "numsongs",
            "minyear",
            "maxyear",
            "album_art"
    };

    public AlbumCursorParser(Cursor cursor) {
        super(cursor, albumColumns);
    }

    @Override
    protected final T mapRow(Cursor cursor) {
        long id = cursor.getLong(getColumnIndex("_id"));
        String album = cursor.getString(getColumnIndex("album"));
        String artist = cursor.getString(getColumnIndex("artist"));
        int songNum = cursor.getInt(getColumnIndex("numsongs"));
        int minYear = cursor.getInt(getColumnIndex("minyear"));
        int maxYear = cursor.getInt(getColumnIndex("maxyear"));
        // may be null
        String artUri = cursor.getString(getColumnIndex("album_art"));

        // The comparison is made on the constant, so a null album from the cursor causes no
        // exception.
        if (MediaStore.UNKNOWN_STRING.equals(album)) {
            album = null;
        }
        if (MediaStore.UNKNOWN_STRING.equals(artist)) {
            artist = null;
        }
        if (MediaStore.UNKNOWN_STRING.equals(artUri)) {
            artUri = null;
        }
        // maxYear is used unless it is negative. For example, max 2001 and min 1999 give 2001, max
        // 0 gives 0, and max -1 with min 1999 gives 1999.
        int year = maxYear >= 0 ? maxYear : minYear;
        // The cast is unchecked, so a T that cannot hold an Album fails only where the caller uses
        // the item.
        return (T) new Album(id, album, artist, songNum, year, artUri);
    }
}
