package net.ralvivik.riffstudio.infra;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

/**
 * What the device's media library tells of an audio file: the entry a stored song is matched to,
 * and the size and duration pair a song is recognised by.
 */
public final class MediaStoreUtils {

    private MediaStoreUtils() { }

    /** The path of an album's art in the media library, or null when it has none. */
    @Nullable
    public static String getAlbumArt(ContentResolver resolver, long albumId) {
        try (Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + " = ?", new String[] {String.valueOf(albumId)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A media library entry found for a size and duration pair. */
    public static final class MediaInfo {
        public final Uri uri;
        public final String title;
        public final int size;
        public final int duration;

        public MediaInfo(Uri uri, String title, int size, int duration) {
            this.uri = uri;
            this.title = title;
            this.size = size;
            this.duration = duration;
        }
    }

    /** The size and duration pair of a media library entry. */
    public static final class MediaFingerprint {
        public final int size;
        public final int duration;

        public MediaFingerprint(int size, int duration) {
            this.size = size;
            this.duration = duration;
        }
    }
}
