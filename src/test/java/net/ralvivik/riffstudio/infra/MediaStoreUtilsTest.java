package net.ralvivik.riffstudio.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import java.util.List;

import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaFingerprint;
import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Songs of a restored backup are found again in the device's media library by size and duration.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreUtilsTest {

    @Test
    public void entriesOfTheFingerprintSizeAreFoundAndAnEntryGivesItsFingerprint() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = insertSong(resolver, "Take Five", 5200000, 324000);
        insertSong(resolver, "Blue Rondo", 4100000, 404000);
        Uri third = insertSong(resolver, "Take Five (live)", 5200000, 331000);

        List<MediaInfo> matches = MediaStoreUtils.findMatchingMedia(resolver, 5200000);
        assertEquals(2, matches.size());
        assertEquals(first, matches.get(0).uri);
        assertEquals("Take Five", matches.get(0).title);
        assertEquals(324000, matches.get(0).duration);
        assertEquals(third, matches.get(1).uri);
        assertEquals(0, MediaStoreUtils.findMatchingMedia(resolver, 5200001).size());

        MediaFingerprint fingerprint = MediaStoreUtils.getMediaFingerprint(resolver, third.toString());
        assertEquals(5200000, fingerprint.size);
        assertEquals(331000, fingerprint.duration);
        assertNull(MediaStoreUtils.getMediaFingerprint(resolver,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/2147483647"));
    }

    private static Uri insertSong(ContentResolver resolver, String title, int size, int duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.SIZE, size);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
