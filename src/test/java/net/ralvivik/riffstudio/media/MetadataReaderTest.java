/*
 * Checks how MetadataReader builds a Song from a media-library Uri. A MediaProvider is registered
 * under the MediaStore authority, and two audio rows are inserted with only a display name.
 * Robolectric's metadata retriever shadow is then scripted per data source, with tags for one row
 * and an exception for the other. Both are read with one reader, which is released in finally even
 * when an assertion fails.
 */
package net.ralvivik.riffstudio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import net.ralvivik.riffcommon.medialib.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * A song added from the media library takes its tags and duration from the file, and its name
 * from the library; a file that can't be read still gives a song under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataReaderTest {

    @Test
    public void tagsAndDurationAreReadAndAnUnreadableFileKeepsItsNameWithNoDuration() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        Uri readable = insertSong(context.getContentResolver(), "take five.mp3");
        // The shadow matches scripted metadata by data source, so the key uses the same context
        // and Uri that the reader is given.
        DataSource source = DataSource.toDataSource(context, readable);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Take Five");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Dave Brubeck");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Time Out");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        // Duration is given as a string of milliseconds: 324000 ms is 5 min 24 s and comes back as
        // the number 324000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "324000");
        Uri unreadable = insertSong(context.getContentResolver(), "broken.mp3");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(context, unreadable),
                new IllegalArgumentException("not audio"));

        MetadataReader reader = new MetadataReader(context);
        try {
            Song song = reader.readMetadata(readable);
            assertEquals("Take Five", song.title);
            assertEquals("Dave Brubeck", song.artist);
            assertEquals("Time Out", song.album);
            assertEquals("audio/mpeg", song.mimeType);
            // The display name comes from the inserted row, since no tag supplies it.
            assertEquals("take five.mp3", song.displayName);
            assertEquals(324000, song.duration);

            // The scripted exception does not reach the caller: a song still comes back, with no
            // title, the row's name, the given Uri and -1 for the duration.
            Song dummy = reader.readMetadata(unreadable);
            assertNull(dummy.title);
            assertEquals("broken.mp3", dummy.displayName);
            assertEquals(unreadable, dummy.uri);
            assertEquals(-1, dummy.duration);
        } finally {
            reader.release();
        }
    }

    /**
     * Inserts a row with only DISPLAY_NAME set, takes the new id from the returned Uri and
     * rebuilds the item Uri from the external audio table, so id 3 gives that table's Uri with /3
     * appended.
     */
    private static Uri insertSong(ContentResolver resolver, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
