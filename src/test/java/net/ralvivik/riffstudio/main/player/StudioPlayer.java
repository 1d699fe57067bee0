package net.ralvivik.riffstudio.main.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Riff Studio started as MainActivityTest does, with 10 s WAV songs in the default setlist. */
public final class StudioPlayer {
    public static final String DEFAULT_SETLIST = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";

    public final List<String> songs = new ArrayList<>();
    public PlayerService2 service;
    public MainActivity activity;
    private ServiceController<PlayerService2> serviceController;
    private ActivityController<MainActivity> activityController;

    public StudioPlayer(String... titles) throws Exception {
        songs.addAll(addSongs(titles));
        start();
    }

    /**
     * 10 s WAV songs by "Artist " and their title in the default setlist, the app as a new process
     * finds it: storage permitted, the media library there, frames on the clock's 10 ms steps.
     */
    public static List<String> addSongs(String... titles) throws Exception {
        StudioStart.pauseFrames();
        StudioStart.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        List<String> songs = new ArrayList<>();
        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        for (String title : titles) {
            File wav = WavFiles.write(new File(application.getFilesDir(), title + ".wav"), 8000, 1, 10.0, 0.0, 0.5);
            repository.addSongToSetlist(DEFAULT_SETLIST, new Song(title, "Artist " + title, "Album", "audio/wav",
                    wav.getName(), Uri.fromFile(wav), 10000), songs::add);
        }
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        repository.closeRealm();
        return songs;
    }

    /** Creates the player service and starts the launcher Activity bound to it. */
    void start() {
        serviceController = StudioStart.bindPlayer();
        service = serviceController.get();
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        advance(100);
    }

    /** Goes to another screen and back. */
    void leaveAndReturn() {
        activityController.pause().stop().restart().start().resume();
        advance(100);
    }

    /** Closes the Activity and ends the service, as leaving the app does. */
    public void stop() {
        activityController.pause().stop().destroy();
        serviceController.destroy();
        advance(100);
    }

    /** Plays a song of the setlist by a tap on its row. */
    void play(int index) {
        StudioStart.views(activity.findViewById(R.id.setlistContainer), RecyclerView.class).get(0)
                .findViewHolderForAdapterPosition(index).itemView.performClick();
        advance(500);
    }

    /** Ends the app and drops the events it left, so the next test starts clean. */
    void close() {
        stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    public PlayerFragment player() {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottomSheetContainer);
    }

    /** Lets the player, the Realm stand-in's queued transactions and the main Looper run. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Taps a button of a player's notification: its broadcast starts the service with the key. The
     * app may start another service in the same step (a song's waveform), which is passed over.
     */
    public static void tap(Service service, MediaSessionCompat session, Notification.Action button)
            throws PendingIntent.CanceledException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).clearStartedServices();
        button.actionIntent.send();
        advance(10);
        pressMediaButton(service, session, nextStarted(service.getClass()));
    }

    /** The next start of this service that the app asked for, past the starts of others. */
    public static Intent nextStarted(Class<? extends Service> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /**
     * Starts the service with a media button; Robolectric has no media session service to pass the
     * key on to the service's session, so this hands it to the session as that service would.
     */
    public static void pressMediaButton(Service service, MediaSessionCompat session, Intent intent) {
        service.onStartCommand(intent, 0, 2);
        ReflectionHelpers.callInstanceMethod(session.getMediaSession(), "dispatchMediaButton",
                ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                        new MediaSessionManager.RemoteUserInfo(service.getPackageName(), 0, 0)),
                ClassParameter.from(Intent.class, intent));
        advance(10);
    }
}
