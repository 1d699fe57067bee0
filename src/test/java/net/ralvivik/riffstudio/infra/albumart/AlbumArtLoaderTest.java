/*
 * Checks that the album-art loader serves a cover only when the song id in the request belongs to
 * the album id. The test registers a media provider under Robolectric and inserts two songs, one
 * in album 7 and one in album 8. It then writes a small cover file, records it as album 7's art,
 * and asks the loader for covers through requests built by coverRequest.
 */
package net.ralvivik.riffstudio.infra.albumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picker's covers: album and song ids name the art only while the song is in that album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtLoaderTest {

    @Test
    public void theCoverLoadsForASongOfTheAlbumAndNotForASongOfAnother() throws IOException {
        // Registering the provider under the MediaStore authority makes the resolver's inserts and
        // the loader's lookups reach the same in-memory store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        long songOfAlbum = insertSong(resolver, 7);
        long songOfOther = insertSong(resolver, 8);
        File coverFile = new File(context.getCacheDir(), "album7.jpg");
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            // The first byte written is 1, which is what the read below expects from the served
            // stream.
            out.write(new byte[] { 1, 2, 3 });
        }
        ContentValues art = new ContentValues();
        art.put("album_id", 7);
        art.put("_data", coverFile.getAbsolutePath());
        // This row ties album 7 to the cover path, so only album 7 has art.
        resolver.insert(Uri.parse("content://media/external/audio/albumart"), art);

        AlbumArtLoader loader = new AlbumArtLoader(context);
        try (InputStream cover = loader.load(coverRequest(7, songOfAlbum), 0).getStream()) {
            assertEquals(1, cover.read());
        }
        // Album 7 with a song stored under album 8 yields null even though album 7 has a cover.
        assertNull(loader.load(coverRequest(7, songOfOther), 0));
    }

    private static Request coverRequest(long albumId, long songId) {
        return new Request.Builder(Uri.parse(String.format("%s://mediaStoreAlbumArt/%d/%d",
                "mediaStoreAlbumArt", albumId, songId))).build();
    }

    private static long insertSong(ContentResolver resolver, long albumId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        // The insert returns the new row's URI, and parseId takes its trailing id as the song id.
        return ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }
}
