/*
 * Builds a Song from the current row of a song cursor. Duration and size are parsed from text,
 * with -1 when they cannot be parsed. The content URI is built from the row id. When the display
 * name is missing, the file name from the stored path is used instead. The media store's unknown
 * placeholder becomes null for title, album and artist. Every song query passes songColumns as its
 * projection, so all the columns read here are present.
 */
package net.ralvivik.riffcommon.medialib;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public final class SongCursorParser<T extends MediaItem> extends CursorMapper<T> {

    /** Canonical set of <b>static</b> Columns relevant to this class */
    public static String[] songColumns = {
            "_id",
            "album_id", "artist_id",
            "_display_name", "title", "artist", "album", "track",
            "mime_type", "_data",
            "duration", "_size",
    };

    public SongCursorParser(Cursor cursor) {
        super(cursor, songColumns);
    }

    @Override
    protected final T mapRow(Cursor cursor) {
        long songId = cursor.getLong(getColumnIndex("_id"));
        long albumId = cursor.getLong(getColumnIndex("album_id"));
        long artistId = cursor.getLong(getColumnIndex("artist_id"));
        String title = cursor.getString(getColumnIndex("title"));
        String artist = cursor.getString(getColumnIndex("artist"));
        String album = cursor.getString(getColumnIndex("album"));
        int track = cursor.getInt(getColumnIndex("track"));
        String mimeType = cursor.getString(getColumnIndex("mime_type"));
        String displayName = cursor.getString(getColumnIndex("_display_name"));
        // -1 stays the duration whenever parsing fails.
        int duration = -1;
        try {
            // Integer.parseInt throws NumberFormatException for null, non-numeric and out-of-range
            // text, so all of those leave -1. "215000" becomes 215000.
            duration = Integer.parseInt(cursor.getString(getColumnIndex("duration")));
        } catch (NumberFormatException ignored) { }
        int size = -1;
        try {
            // Sizes of 2^31 bytes or more cannot be parsed as an int, so they remain -1.
            size = Integer.parseInt(cursor.getString(getColumnIndex("_size")));
        } catch (NumberFormatException ignored) { }

        // The URI comes from the row id under the external audio URI, for example .../media/57 for
        // id 57. It does not use the _data path.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
        // Both null and empty display names count as missing.
        boolean displayNameMissing = TextUtils.isEmpty(displayName);
        if (displayNameMissing) {
            // Fall back to the file name taken from the stored path
            String data_ = cursor.getString(getColumnIndex("_data"));
            // If the path is empty too, displayName becomes null.
            displayName = !TextUtils.isEmpty(data_)
                    ? net.ralvivik.riffstudio.shared.util.UriUtils.getFileName(data_) : null;
        }

        // Unknown placeholders are cleared only after the display name fallback, so a placeholder
        // title does not affect the fallback.
        if (MediaStore.UNKNOWN_STRING.equals(title)) {
            title = null;
        }
        if (MediaStore.UNKNOWN_STRING.equals(album)) {
            album = null;
        }
        if (MediaStore.UNKNOWN_STRING.equals(artist)) {
            artist = null;
        }

        // The parsed duration is passed as both duration and fallbackDuration, so the two start
        // out equal.
        return (T) new Song(songId, title, artist, album, track, mimeType, displayName,
                uri, duration, albumId, artistId, size, duration);
    }
}
