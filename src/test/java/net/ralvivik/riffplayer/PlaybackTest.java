/*
 * Plays the device's songs through the real player service and activity under Robolectric, with
 * the clock paused and moved forward by hand. startWithThreeSongs builds the service from the rig
 * and sets up the activity; stop tears both down after each test. Tests start playback from the
 * activity's play methods, the now-playing sheet, notification actions, media keys and a noisy
 * broadcast. They wait with await, which steps the main Looper until the player controller reaches
 * the expected state.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import io.realm.Realm;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ralvivik.riffcommon.medialib.Album;
import net.ralvivik.riffcommon.medialib.AllSongsQuery;
import net.ralvivik.riffcommon.medialib.MediaQueries;
import net.ralvivik.riffcommon.medialib.Playlist;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.data.WaveformDataProcessorService;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.player.PlayerService;
import net.ralvivik.riffstudio.data.models.SongWaveform;
import net.ralvivik.riffstudio.databinding.FragmentNowPlayingBinding;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** Riff Player plays the device's songs in their context and shows them in the now-playing sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PlaybackTest {

    /**
     * These are set before each test and used by the helpers. serviceController is replaced when a
     * test restarts the service, so stop destroys whichever one is current.
     */
    private Application application;
    private ServiceController<PlayerService> serviceController;
    private PlayerService service;
    private ActivityController<RiffPlayerActivity> activityController;
    private RiffPlayerActivity activity;

    @Before
    public void startWithThreeSongs() {
        // The event bus is a process-wide default: no sticky state of an earlier test is handed on.
        EventBus.getDefault().removeAllStickyEvents();
        // The now-playing sheet's progress callback asks for every frame while a song plays; a
        // running choreographer would move the clock a frame at each, a whole song within one step.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        application = RuntimeEnvironment.getApplication();
        serviceController = PlayerRig.library(true);
        service = serviceController.get();
        // setup runs the activity through create, start, resume and making it visible.
        activityController = Robolectric.buildActivity(RiffPlayerActivity.class).setup();
        activity = activityController.get();
        // The service connects once the window's first frame has let the main queue go on.
        StudioPlayer.advance(100);
    }

    @After
    public void stop() {
        // Tears down both the activity and the service after every test, so neither lives on into
        // the next test.
        activityController.pause().stop().destroy();
        serviceController.destroy();
    }

    @Test
    public void playsFromAllSongsAlbumArtistAndSearchReusingTheQueueOfTheSameKey() {
        PlayerController player = service.playbackController;
        // Playing from all songs builds a queue titled allTracks that holds every song, three
        // here.
        activity.playAllTracksFrom(song("Noon"));
        awaitPlaying("Noon");
        MediaQueue allTracks = player.mediaQueue;
        assertEquals("allTracks", allTracks.getTitle());
        assertEquals(3, allTracks.size());

        // A second start from the same list reuses the queue with that key and keeps its uuid. The
        // stored-queue count is 2 here and 5 after the album, artist and search starts, so those
        // three keys add three stored queues.
        activity.playAllTracksFrom(song("Freddie"));
        awaitPlaying("Freddie");
        assertEquals(allTracks.getUuid(), player.mediaQueue.getUuid());
        assertEquals(2, storedQueueCount());

        // Album 1 has two tracks and its queue starts at Morning under the key album:1. Artist 2
        // starts at Freddie under artistTracks:2. Search uses searchQuery: plus the query text.
        activity.playAlbumFrom(new Album(1, "First Light", "Blue Notes", 2, 2001, null), null);
        awaitPlaying("Morning");
        assertEquals("album:1", player.mediaQueue.getTitle());
        assertEquals(2, player.mediaQueue.size());

        activity.playArtistFrom(new Playlist(2, "Quartet", 1, 1), null);
        awaitPlaying("Freddie");
        assertEquals("artistTracks:2", player.mediaQueue.getTitle());

        activity.playSearchResultsFrom("Noon", song("Noon"));
        awaitPlaying("Noon");
        assertEquals("searchQuery:Noon", player.mediaQueue.getTitle());
        assertEquals(5, storedQueueCount());
    }

    @Test
    public void nowPlayingSheetShowsTheTrackWithItsWaveformAndItsButtonsDriveThePlayer() {
        PlayerController player = service.playbackController;
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.getState());
        activity.playAlbumFrom(new Album(1, "First Light", "Blue Notes", 2, 2001, null), null);
        awaitPlaying("Morning");
        StudioPlayer.advance(500);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getState());
        NowPlayingFragment nowPlaying = (NowPlayingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.bottomSheetContainer);
        FragmentNowPlayingBinding binding = nowPlaying.binding;
        assertEquals("Morning", binding.extraText.getText().toString());
        assertEquals("Blue Notes", binding.subtitleText.getText().toString());
        StringBuilder times = new StringBuilder();
        for (int i = 0; i < binding.timeIndicatorBar.getChildCount(); i++) {
            if (binding.timeIndicatorBar.getChildAt(i) instanceof TextView) {
                times.append(((TextView) binding.timeIndicatorBar.getChildAt(i)).getText()).append(' ');
            }
        }
        assertTrue(times.toString(), times.toString().contains("03:00"));

        // The waveforms are computed by their service from the songs' samples.
        for (Intent started = shadowOf(application).getNextStartedService(); started != null;
                started = shadowOf(application).getNextStartedService()) {
            // Each service start the app asked for is taken in turn; only the waveform service's
            // start is run by hand, with start id 1, and the clock is advanced after each so its
            // work can run.
            if (WaveformDataProcessorService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(WaveformDataProcessorService.class, started).create().startCommand(0, 1);
                StudioPlayer.advance(1000);
            }
        }
        SongWaveform[] waveform = new SongWaveform[1];
        nowPlaying.waveformRepository.fetchWaveform(player.currentItem, shown -> waveform[0] = shown);
        // The waveform for the current item must have reached FINISHED.
        assertEquals(SongWaveform.FINISHED, waveform[0].state);

        // The binding names the sheet's buttons after other actions (share seeks forward, options
        // back, more goes to the next track, queue to the previous, lyrics shuffles, equalizer repeats).
        binding.playPauseButton.performClick();
        await(() -> player.playbackState == 2);
        // After the play-pause press, repeatButton resumes the same track.
        binding.repeatButton.performClick();
        awaitPlaying("Morning");

        // After a second of playing, one forward seek must put the position at 4000 ms or more,
        // and one back seek must bring it under 3000 ms.
        StudioPlayer.advance(1000);
        binding.shareButton.performClick();
        await(() -> player.getPosition() >= 4000);
        binding.optionsButton.performClick();
        await(() -> player.getPosition() < 3000);

        // Dragging the waveform pauses while the finger moves it, then plays on from where it was let go.
        WaveformScrollView scroll = StudioStart.views(binding.workspaceSwitcher, WaveformScrollView.class).get(0);
        // The finger goes down at x 300, moves to 100 over one second, and lifts a second later.
        long down = SystemClock.uptimeMillis();
        StudioStart.touch(scroll, down, down, MotionEvent.ACTION_DOWN, 300, 10);
        StudioStart.touch(scroll, down, down + 500, MotionEvent.ACTION_MOVE, 200, 10);
        StudioStart.touch(scroll, down, down + 1000, MotionEvent.ACTION_MOVE, 100, 10);
        await(() -> player.playbackState == 2);
        StudioStart.touch(scroll, down, down + 2000, MotionEvent.ACTION_UP, 100, 10);
        // The drop point is the scroll offset as a fraction of the song's 180000 ms; for example,
        // an offset of 0.1 is 18000 ms. The player must play on within 500 ms of that point.
        long dropped = (long) (scroll.getScrollOffset() * 180000);
        await(() -> player.playbackState == 1);
        assertTrue(dropped > 10000);
        assertEquals(dropped, player.getPosition(), 500);

        binding.moreButton.performClick();
        awaitPlaying("Noon");
        binding.queueButton.performClick();
        awaitPlaying("Morning");

        binding.lyricsButton.performClick();
        assertTrue(player.isShuffleEnabled());
        binding.equalizerButton.performClick();
        assertEquals(3, player.getRepeatMode());

        // stopped by a headset, the sheet's next and previous leave it stopped
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        await(() -> player.playbackState == 0);
        // Neither press starts playback again after the stop, so the state is still 0.
        binding.moreButton.performClick();
        binding.queueButton.performClick();
        assertEquals(0, player.playbackState);
        // and a song picked after the stop plays
        activity.playAllTracksFrom(song("Morning"));
        awaitPlaying("Morning");
    }

    @Test
    public void notificationMediaButtonsAndUnplugControlPlaybackAndTheLastTrackComesBackOnRestart()
            throws PendingIntent.CanceledException {
        PlayerController player = service.playbackController;
        activity.playAllTracksFrom(song("Morning"));
        awaitPlaying("Morning");
        // The foreground notification names the track and the artist and carries three actions.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Blue Notes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, notification.actions.length);
        PlaybackStateCompat sessionState = session().getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, sessionState.getState());
        assertEquals(1.0f, sessionState.getPlaybackSpeed(), 0f);

        // Tapping the middle action changes the state the same way the sheet's play-pause press
        // did.
        StudioPlayer.tap(service, session(), notification.actions[1]);
        await(() -> player.playbackState == 2);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        awaitPlaying("Morning");
        // The title one position back in the queue is read before the previous key, so the check
        // does not depend on the queue's order.
        String previous = player.mediaQueue.getItem(player.currentItem.getPosition() - 1).getTitle();
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        awaitPlaying(previous);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // the next song at once, not once the one playing has ended
        StudioPlayer.advance(100);
        assertEquals("Morning", player.currentItem.getTitle());

        // The noisy broadcast, sent when audio output is about to switch to the speaker, must move
        // the player to state 2.
        application.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> player.playbackState == 2);

        String queueUuid = player.mediaQueue.getUuid();
        // The first service is destroyed and a new one is started with a fresh controller. Without
        // any new play call, it must come back with the same track, the same queue uuid and state
        // 2.
        serviceController.destroy();
        serviceController = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
        PlayerController restarted = serviceController.get().playbackController;
        await(() -> restarted.currentItem != null);
        assertEquals("Morning", restarted.currentItem.getTitle());
        assertEquals(queueUuid, restarted.mediaQueue.getUuid());
        assertEquals(2, restarted.playbackState);
    }

    /** A headset's key, which the service hands to its session. */
    private void press(int keyCode) {
        // Wraps a key-down event for the given code in a media button intent and passes it through
        // StudioPlayer.
        StudioPlayer.pressMediaButton(service, session(), new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    /**
     * Reads the service's private sessionHolder field, then that holder's mediaSession field, both
     * by reflection.
     */
    private MediaSessionCompat session() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "sessionHolder"), "mediaSession");
    }

    /**
     * Waits until the player reports state 1 with a current track of that title. The title check
     * matters because the state may already be 1 from the previous track.
     */
    private void awaitPlaying(String title) {
        PlayerController player = service.playbackController;
        await(() -> player.playbackState == 1 && player.currentItem != null
                && title.equals(player.currentItem.getTitle()));
    }

    /**
     * Runs the main Looper, 10 ms of the clock at a time, for at most a minute of it, giving the
     * app's worker threads (queue building) a millisecond between steps.
     */
    private static void await(BooleanSupplier condition) {
        // 6000 steps of 10 ms make up the minute. The condition is tested before each step, so one
        // that is already true returns at once.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out", step < 6000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The Looper only moves the virtual clock, so this short real sleep lets worker
                // threads make progress between steps.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Counts the StoredQueue rows in the default Realm; try-with-resources closes the instance.
     */
    private static long storedQueueCount() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(StoredQueue.class).count();
        }
    }

    /**
     * Loads every song through AllSongsQuery and returns the first whose title is an exact match.
     * The query is closed either way, and the test fails when no song matches.
     */
    private Song song(String title) {
        AllSongsQuery<Song> songs = new AllSongsQuery<>(new MediaQueries(application));
        try {
            for (Song song : songs.getAll()) {
                if (song.title.equals(title)) {
                    return song;
                }
            }
        } finally {
            songs.close();
        }
        throw new AssertionError(title);
    }
}
