/*
 * Sets up a running player for tests that need one song actually playing. The constructor
 * registers the media provider, grants storage read, and binds PlayerService through
 * PlayerRig.bindPlayer before the activity is built, so the activity's bind reaches that service.
 * play then inserts one song into the library, stores it as a named queue in Realm and has the
 * activity's player load that queue. The public fields expose the application, service, controller
 * and activity to the test, and play needs the constructor to have finished.
 */
package net.ralvivik.riffplayer;

import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts Riff Player as RiffPlayerActivityTest does, with its player service bound and a 60 s WAV song to play. */
public final class PlayerStart {

    public final Application application = RuntimeEnvironment.getApplication();
    public final PlayerService service;
    public final ActivityController<RiffPlayerActivity> controller;
    public final RiffPlayerActivity activity;

    public PlayerStart() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // get() is the same service instance whose binder bindPlayer registered for the activity.
        service = PlayerRig.bindPlayer(application).get();
        controller = Robolectric.buildActivity(RiffPlayerActivity.class).setup();
        activity = controller.get();
        // StudioPlayer.advance(100) moves the test clock on after setup, before the test uses the
        // activity.
        advance(100);
    }

    /** Puts a song in the media library and plays it from a queue of its own, as the library's play does. */
    public void play(File folder) throws IOException {
        // createTempFile gives each call its own "song…wav" name in the folder, so repeated plays
        // do not overwrite one another.
        File wav = WavFiles.write(File.createTempFile("song", ".wav", folder), 8000, 1, 60.0, 0.0, 0.5);
        ContentValues values = new ContentValues();
        values.put("_data", wav.getPath());
        values.put("title", "Song");
        values.put("mime_type", "audio/wav");
        values.put("duration", 60000);
        values.put("is_music", 1);
        // insert returns the new row's uri, and its parsed id and the uri go into the Song so it
        // refers to that row. The file length is cast to int for the Song.
        Uri uri = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Song song = new Song(ContentUris.parseId(uri), "Song", "Artist", "Album", 1, "audio/wav", "song.wav",
                uri, 60000, 1L, 1L, (int) wav.length(), 60000);
        String queueUuid;
        // The uuid is read inside the try because Realm objects cannot be used after their Realm
        // is closed.
        try (Realm realm = Realm.getDefaultInstance()) {
            queueUuid = MediaQueues.createNamedStoredQueue(realm, Collections.singletonList(song), "test").getUuid();
        }
        // Loads the queue by its uuid through the activity's player, then advances 500 so the work
        // queued by the load runs before play returns.
        activity.player.loadItem(queueUuid, "INITIAL_ITEM_UUID_FIRST", true);
        advance(500);
    }

}
