/*
 * Inserts one song row whose artist, album and title are the media store's unknown placeholder and
 * which has no display name. It then reads the first row of the songs, albums and artists tables
 * through the matching cursor parser. Each parser is built on a cursor already moved to its first
 * row, and the result of read is checked. Placeholders must come back as null, the display name
 * must be the last segment of the path, and ids, counts and numbers must pass through unchanged.
 */
package net.ralvivik.riffcommon.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rows of the device's media library become songs, albums and artists.
 */
@RunWith(RobolectricTestRunner.class)
public class CursorParsersTest {

    @Test
    public void unknownPlaceholdersBecomeNullAndAMissingDisplayNameComesFromThePath() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("artist_id", 3);
        values.put("artist", MediaStore.UNKNOWN_STRING);
        values.put("album_id", 5);
        values.put("album", MediaStore.UNKNOWN_STRING);
        values.put("title", MediaStore.UNKNOWN_STRING);
        values.put("track", 4);
        values.put("year", 1999);
        values.put("_data", "/storage/emulated/0/Music/take five.mp3");
        values.put("duration", 324000);
        values.put("_size", 5200000);
        // The id the provider assigns is kept, so the song's URI can be checked as the songs table
        // URI with that id appended.
        long songId = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));

        Song song = readFirst(resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongCursorParser.songColumns, null, null, null), SongCursorParser::new);
        assertNull(song.title);
        assertNull(song.artist);
        assertNull(song.album);
        assertEquals("take five.mp3", song.displayName);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), song.uri);
        assertEquals(324000, song.duration);
        assertEquals(5200000, song.size);
        assertEquals(4, song.track);

        Album album = readFirst(resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                AlbumCursorParser.albumColumns, null, null, null), AlbumCursorParser::new);
        assertEquals(5, album.id);
        assertNull(album.title);
        assertNull(album.artist);
        // One song was inserted, so the album built from it counts one track.
        assertEquals(1, album.trackCount);
        assertEquals(1999, album.year);

        Playlist artist = readFirst(resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                ArtistCursorParser.artistColumns, null, null, null), ArtistCursorParser::new);
        assertEquals(3, artist.id);
        assertNull(artist.name);
    }

    /**
     * Lets readFirst take any parser's constructor as a method reference, such as
     * SongCursorParser::new, turning the given cursor into a CursorMapper.
     */
    private interface ParserFactory<T extends MediaItem> {
        CursorMapper<T> create(Cursor cursor);
    }

    /**
     * Moves to the first row and fails the test if the cursor is empty. It builds the parser on
     * that row and returns what it reads. The cursor is closed even when the assertion or the read
     * throws.
     */
    private static <T extends MediaItem> T readFirst(Cursor cursor, ParserFactory<T> parser) {
        try {
            assertTrue(cursor.moveToFirst());
            return parser.create(cursor).read();
        } finally {
            cursor.close();
        }
    }
}
