/*
 * Exercises a Picasso request handler for album covers against a media provider registered in the
 * test process. Two songs put albums 7 and 8 into the library, and only album 7 gets an album-art
 * row that points at a cache file holding known bytes. The handler then loads both album URIs: the
 * stream for 7 must give back those exact bytes, and the load for 8 must return null.
 */
package net.ralvivik.riffcommon.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;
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
 * Album covers come from the file the media library names for the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtRequestHandlerTest {

    @Test
    public void anAlbumsCoverFileIsLoadedAndAnAlbumWithoutArtGivesNoResult() throws IOException {
        // Registers the media provider under the media authority, so the resolver's inserts and
        // queries in this test reach a provider running in the same process.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The songs are inserted first so that albums 7 and 8 exist in the library; only album 7
        // is given a cover below.
        insertSong(resolver, 7);
        insertSong(resolver, 8);
        byte[] cover = { 1, 2, 3, 4, 5 };
        File coverFile = new File(context.getCacheDir(), "album7.jpg");
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            out.write(cover);
        }
        // The albumart row ties album 7 to the file path in _data; album 8 gets no such row, which
        // is the no-result case.
        ContentValues art = new ContentValues();
        art.put("album_id", 7);
        art.put("_data", coverFile.getAbsolutePath());
        resolver.insert(Uri.parse("content://media/external/audio/albumart"), art);

        AlbumArtRequestHandler handler = new AlbumArtRequestHandler(context);
        Request request = new Request.Builder(AlbumArtRequestHandler.albumArtUri(7)).build();
        assertTrue(handler.canHandleRequest(request));
        // The second argument is Picasso's network policy flags, and 0 sets none.
        RequestHandler.Result result = handler.load(request, 0);
        assertArrayEquals(cover, readAll(result.getStream()));

        assertNull(handler.load(new Request.Builder(AlbumArtRequestHandler.albumArtUri(8)).build(), 0));
    }

    private static void insertSong(ContentResolver resolver, long albumId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.ALBUM, "Album " + albumId);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Reads the stream in 64-byte chunks until read returns no bytes, then closes it; for example,
     * the five cover bytes arrive in a single read followed by the end-of-stream return.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[64];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }
}
