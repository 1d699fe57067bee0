/*
 * Builds a running app for a test: a WAV registered in the shadow media library, a setlist named
 * Gig holding it as its one song, that setlist saved as the last loaded item, and a bound player
 * service, then launches MainActivity. The order matters: frames are paused and the process reset
 * before the repository opens Realm, and the repository closes its Realm before the activity
 * starts. reopen and close both use the controller that open last set, and close also destroys the
 * service made here.
 */
package net.ralvivik.riffstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Starts Riff Studio on a setlist, the one last played, holding one song: a WAV in the media library. */
public final class StudioWithSong {

    private final ServiceController<PlayerService2> service;
    private ActivityController<MainActivity> controller;
    public final PlayerService2 player;
    public MainActivity activity;
    public RecyclerView songList;

    public StudioWithSong(Application application, File wav, int durationMs) throws ReflectiveOperationException {
        StudioStart.pauseFrames();
        StudioStart.newProcess();
        service = StudioStart.bindPlayer();
        player = service.get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, wav.getPath());
        // The insert returns the song's media library URI, which the song stored below carries.
        Uri uri = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        repository.addSetlist("Gig");
        // Without this refresh the queued addSetlist transaction is not yet visible to the query
        // below.
        repository.realm.refresh();
        String setlistUuid = repository.realm.where(BasicSetlist.class).equalTo("name", "Gig").findFirst().b();
        // No callback is passed, as the new song's uuid is not needed here.
        repository.addSongToSetlist(setlistUuid, new Song("Blue Train", "The Quartet", "Practice",
                "audio/x-wav", wav.getName(), uri, durationMs), null);
        repository.realm.refresh();
        repository.closeRealm();
        new AppPreferences(application, new AppInfo(application)).updateLastLoadedItem(setlistUuid, null);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Advances the paused main looper 100 ms so work posted during start runs; get(0) throws
        // if no RecyclerView is under setlistContainer by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        songList = StudioStart.views(activity.findViewById(R.id.setlistContainer), RecyclerView.class).get(0);
    }

    /** Leaves the app and opens it again; the player service runs on. */
    public void reopen() {
        controller.pause().stop().destroy();
        open();
    }

    /** Ends the app and drops the events it left, so the next test starts clean. */
    public void close() {
        controller.pause().stop().destroy();
        service.destroy();
        // Sticky events stay in the default bus across tests, so they are cleared here.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
