/*
 * Stand-in for the device's media library: the MediaStore provider (authority "media") that
 * android.provider.MediaStore's audio URIs reach on a device. Only its external audio tables, with
 * the columns the project's queries read, kept in an in-memory SQLite database:
 *   audio/media             the songs, one row each, as inserted by whoever registers the provider
 *   audio/albums            the albums, derived from the songs
 *   audio/artists           the artists, derived from the songs
 *   audio/artists/#/albums  the albums having a song by artist #
 *   audio/albumart          the cover file of an album, as inserted
 * A song's content URI (audio/media/#) opens the file its _data column names.
 * Starts and tests register it (Robolectric.setupContentProvider(MediaProvider.class, "media"))
 * and fill it through ContentResolver.insert.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Unlike the device's provider, nothing here scans storage or fills in columns: each row holds
 * only the values a caller inserts, and rows, once in, cannot be changed or removed.
 */
public final class MediaProvider extends ContentProvider {

    private static final int AUDIO_MEDIA = 1;
    private static final int AUDIO_MEDIA_ID = 2;
    private static final int AUDIO_ALBUMS = 3;
    private static final int AUDIO_ARTISTS = 4;
    private static final int AUDIO_ARTISTS_ID_ALBUMS = 5;
    private static final int AUDIO_ALBUMART = 6;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO_MEDIA);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#", AUDIO_MEDIA_ID);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums", AUDIO_ALBUMS);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/artists", AUDIO_ARTISTS);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/artists/#/albums", AUDIO_ARTISTS_ID_ALBUMS);
        URI_MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albumart", AUDIO_ALBUMART);
    }

    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, duration INTEGER,"
                        + " artist_id INTEGER, artist TEXT, album_id INTEGER, album TEXT, track INTEGER,"
                        + " year INTEGER, is_music INTEGER NOT NULL DEFAULT 1)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE VIEW albums AS SELECT audio.album_id AS _id, album, artist,"
                        + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear,"
                        + " album_art._data AS album_art"
                        + " FROM audio LEFT JOIN album_art ON audio.album_id = album_art.album_id"
                        + " GROUP BY audio.album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                builder.setTables("audio");
                break;
            case AUDIO_MEDIA_ID:
                builder.setTables("audio");
                builder.appendWhere("_id = ?");
                selectionArgs = withFirst(uri.getLastPathSegment(), selectionArgs);
                break;
            case AUDIO_ALBUMS:
                builder.setTables("albums");
                break;
            case AUDIO_ARTISTS:
                builder.setTables("artists");
                break;
            case AUDIO_ARTISTS_ID_ALBUMS:
                builder.setTables("albums");
                builder.appendWhere("_id IN (SELECT album_id FROM audio WHERE artist_id = ?)");
                selectionArgs = withFirst(uri.getPathSegments().get(3), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = builder.query(database.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (URI_MATCHER.match(uri)) {
            // The device's provider works out artist_id and album_id from the names when a song is
            // inserted. Here they are stored as given, so the albums and artists views group songs
            // only by the ids the caller supplies, and all songs inserted without an album_id fall
            // into one album row whose _id is null.
            case AUDIO_MEDIA:
                table = "audio";
                break;
            case AUDIO_ALBUMART:
                table = "album_art";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = database.getWritableDatabase().insertOrThrow(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's provider updates rows. This one throws for every URI instead.
        throw new UnsupportedOperationException("read-only media library");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Likewise, deletes are refused for every URI, where the device's provider removes the
        // rows.
        throw new UnsupportedOperationException("read-only media library");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a song's URI opens a file here. The device's provider also opens an album cover
        // through audio/albumart/#, which this matcher does not know, so such a URI throws
        // FileNotFoundException.
        if (URI_MATCHER.match(uri) != AUDIO_MEDIA_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        try (Cursor cursor = query(uri, new String[] { "_data" }, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the device's provider names the MIME type of a song or
        // of a list of songs, albums or artists.
        return null;
    }

    private static String[] withFirst(String first, String[] rest) {
        if (rest == null) {
            return new String[] { first };
        }
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }
}
