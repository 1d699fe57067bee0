package net.ralvivik.riffstudio.infra;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore look-ups for album art and for matching stored songs to the device's media library.
 */
public final class MediaStoreUtils {

    /** A media library entry: its content Uri, title, size in bytes and duration in ms. */
    public static final class MediaInfo {
        public final Uri uri;
        public final String title;
        public final int size;
        public final int duration;

        MediaInfo(Uri uri, String title, int size, int duration) {
            this.uri = uri;
            this.title = title;
            this.size = size;
            this.duration = duration;
        }
    }

    /** Size in bytes and duration in ms of an entry, the pair a song is matched by. */
    public static final class MediaFingerprint {
        public final int size;
        public final int duration;

        MediaFingerprint(int size, int duration) {
            this.size = size;
            this.duration = duration;
        }
    }

    private MediaStoreUtils() {}

    /**
     * The album's cover file path, or null when the album has none or is unknown.
     */
    public static @Nullable String getAlbumArt(ContentResolver resolver, long albumId) {
        try (Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Albums.ALBUM_ART },
                MediaStore.Audio.Albums._ID + " = ?", new String[] { String.valueOf(albumId) }, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return cursor.getString(0);
        }
    }

    /**
     * Ids of the albums that hold a song by the artist, in the media library's order.
     */
    public static List<Long> getArtistAlbumIds(ContentResolver resolver, long artistId) {
        final List<Long> albumIds = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId),
                new String[] { MediaStore.Audio.Albums._ID }, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                albumIds.add(cursor.getLong(0));
            }
        }
        return albumIds;
    }

    /**
     * The album id of song songId when the song is still in album albumId, else -1.
     */
    public static long findAlbumId(ContentResolver resolver, int albumId, int songId) {
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media.ALBUM_ID },
                MediaStore.Audio.Media._ID + " = ? AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[] { String.valueOf(songId), String.valueOf(albumId) }, null)) {
            if (cursor == null || !cursor.moveToFirst()) return -1;
            return cursor.getLong(0);
        }
    }

    /**
     * Every media library entry of exactly this size in bytes.
     */
    public static List<MediaInfo> findMatchingMedia(ContentResolver resolver, int size) {
        final List<MediaInfo> matches = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION },
                MediaStore.Audio.Media.SIZE + " = ?", new String[] { String.valueOf(size) }, null)) {
            while (cursor != null && cursor.moveToNext()) {
                matches.add(new MediaInfo(
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)),
                        cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        }
        return matches;
    }

    /**
     * Size and duration of the entry at mediaUriString, or null when the media library has no
     * such entry.
     */
    public static @Nullable MediaFingerprint getMediaFingerprint(ContentResolver resolver, String mediaUriString) {
        try (Cursor cursor = resolver.query(Uri.parse(mediaUriString),
                new String[] { MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION },
                null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return new MediaFingerprint(cursor.getInt(0), cursor.getInt(1));
        }
    }
}
