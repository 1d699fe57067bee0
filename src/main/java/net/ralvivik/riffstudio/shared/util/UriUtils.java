package net.ralvivik.riffstudio.shared.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * File names of stored media.
 */
public final class UriUtils {

    /**
     * The last segment of a file path: "/storage/Music/song.mp3" gives "song.mp3".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The name a file or content Uri shows to the user: the file's own name, or the display name
     * its provider gives. Null when the provider has no entry for it.
     */
    public static String getFileName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return getFileName(uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return cursor.getString(0);
        }
    }
}
