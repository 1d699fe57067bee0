package net.ralvivik.riffstudio.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.databinding.PlayerControlsBinding;
import net.ralvivik.riffstudio.main.player.ui.PlayerControls;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.player.PlayerControllerTest;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.shared.WavFiles;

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

/** Riff Studio's player: a tapped song plays, and the sheet's buttons drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerControllerTest.ShadowBandLevelEqualizer.class)
public class PlayerFragmentTest {

    private static final String DEFAULT_SETLIST = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";

    private final List<String> songs = new ArrayList<>();
    private PlayerService2 service;
    private MainActivity activity;
    private ActivityController<MainActivity> activityController;
    private ServiceController<PlayerService2> serviceController;

    /** Two 10 s songs in the default setlist, the player service bound, Riff Studio started. */
    private void start() throws Exception {
        // frames run as the test moves the clock, so the player's frame ticker can't run away with it
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(10));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SetlistRepository repository = new SetlistRepository();
        repository.openRealm();
        for (String title : new String[]{"One", "Two"}) {
            File wav = WavFiles.write(new File(application.getFilesDir(), title + ".wav"), 8000, 1, 10.0, 0.0, 0.5);
            repository.addSongToSetlist(DEFAULT_SETLIST, new Song(title, "Artist " + title, "Album", "audio/wav",
                    wav.getName(), Uri.fromFile(wav), 10000), songs::add);
        }
        repository.realm.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        repository.closeRealm();

        Intent serviceIntent = new Intent(application, PlayerService2.class);
        serviceController = Robolectric.buildService(PlayerService2.class, serviceIntent).create();
        service = serviceController.get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                serviceIntent, new ComponentName(application, PlayerService2.class), service.onBind(serviceIntent));
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        advance(100);
    }

    /** SetlistRepository configures Realm (default setlist included) once a process; each test is a new app. */
    @Before
    public void configureRealmAgain() throws Exception {
        Field configured = SetlistRepository.class.getDeclaredField("schemaInitialized");
        configured.setAccessible(true);
        configured.setBoolean(null, false);
    }

    /** Stops the player's frame loops with the screen, so none runs on into the next test. */
    @After
    public void stop() {
        activityController.pause().stop().destroy();
        serviceController.destroy();
        advance(100);
    }

    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static boolean activated(View view) {
        boolean activated = view.isActivated();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            activated |= activated(((ViewGroup) view).getChildAt(i));
        }
        return activated;
    }

    private PlayerFragment player() {
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottomSheetContainer);
    }

    private void tapSong(int position) {
        RecyclerView list = find(activity.findViewById(R.id.setlistContainer), RecyclerView.class);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        advance(500);
    }

    @Test
    public void aTappedSongPlaysAndEveryScreenShowsIt() throws Exception {
        start();
        tapSong(1);
        PlayerController playback = service.playback;
        assertEquals(songs.get(1), playback.getCurrentItem().getId());
        assertEquals(1, playback.playbackState);
        assertEquals(DEFAULT_SETLIST, playback.getCurrentPlaylist().getUuid());

        // the sheet comes out collapsed with the song's title, artist and length
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getSheetState());
        PlayerFragment player = player();
        assertTrue(texts(player.binding.collapsedMetadata).contains("Two|Artist Two|"));
        assertTrue(texts(player.binding.timeIndicator), texts(player.binding.timeIndicator).contains("0:10"));

        // the setlist marks the playing row and the master list the playing setlist
        RecyclerView list = find(activity.findViewById(R.id.setlistContainer), RecyclerView.class);
        assertTrue(activated(list.findViewHolderForAdapterPosition(1).itemView));
        assertTrue(!activated(list.findViewHolderForAdapterPosition(0).itemView));
        RecyclerView master = find(activity.findViewById(R.id.masterSetlistContainer), RecyclerView.class);
        assertTrue(activated(master.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void sheetButtonsDriveThePlayer() throws Exception {
        start();
        tapSong(0);
        PlayerController playback = service.playback;
        PlayerFragment player = player();
        PlayerControlsBinding controls = (PlayerControlsBinding) field(PlayerControls.class, "binding")
                .get(player.binding.playerControls);

        // mini player: the arrow expands and collapses the sheet, the bar expands it, the icon pauses
        player.binding.playButton.performClick();
        advance(800);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.getSheetState());
        player.binding.playButton.performClick();
        advance(800);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getSheetState());
        player.binding.collapsedContainer.performClick();
        advance(800);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.getSheetState());
        player.binding.secondaryButton.performClick();
        advance(100);
        assertEquals(2, playback.playbackState);
        controls.previousButton.performClick();
        advance(100);
        assertEquals(1, playback.playbackState);

        // seek forward and back by the seek interval (3 s unless set)
        long position = playback.getPosition();
        controls.lyricsButton.performClick();
        assertEquals(position + 3000, playback.getPosition(), 50);
        controls.volumeButton.performClick();
        assertEquals(position, playback.getPosition(), 50);

        // a scrub pauses while the finger moves, then seeks to the waveform's offset and plays on
        WaveformScrollView scrollView = find(player.binding.workspacePager.getActiveWorkspace(), WaveformScrollView.class);
        @SuppressWarnings("unchecked") List<WaveformScrollView.ScrollListener> listeners =
                (List<WaveformScrollView.ScrollListener>) field(WaveformScrollView.class, "scrollListeners").get(scrollView);
        for (WaveformScrollView.ScrollListener listener : listeners) listener.onScrollStarted();
        advance(100);
        assertEquals(2, playback.playbackState);
        scrollView.setScrollOffset(0.5f);
        for (WaveformScrollView.ScrollListener listener : listeners) listener.onScrollStopped(false);
        advance(100);
        assertEquals(1, playback.playbackState);
        assertEquals(5100, playback.getPosition(), 60);

        // play all once: the end of a song goes on to the next one
        advance(5000);
        assertEquals(songs.get(1), playback.getCurrentItem().getId());
        assertEquals(1, playback.playbackState);
        // repeat one, shown on the repeat switch and kept in the player's preferences: the song plays again
        player.binding.progressBinding.repeatSwitch.performClick();
        player.binding.progressBinding.repeatSwitch.performClick();
        advance(100);
        assertTrue(texts(player.binding.progressBinding.repeatSwitch).contains("Repeat one"));
        assertEquals(2, activity.getSharedPreferences("LocalPlayer", 0).getInt("PLAYBACK_MODE", -1));
        advance(10000);
        assertEquals(songs.get(1), playback.getCurrentItem().getId());
        assertEquals(1, playback.playbackState);
        assertTrue(playback.getPosition() < 1000);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
