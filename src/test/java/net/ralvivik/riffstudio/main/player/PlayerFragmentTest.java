package net.ralvivik.riffstudio.main.player;

import static net.ralvivik.riffstudio.main.player.StudioPlayer.DEFAULT_SETLIST;
import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.databinding.PlayerControlsBinding;
import net.ralvivik.riffstudio.main.player.ui.PlayerControls;
import net.ralvivik.riffstudio.main.player.ui.waveform.WaveformScrollView;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Riff Studio's player: a tapped song plays, and the sheet's buttons drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PlayerFragmentTest {

    private StudioPlayer app;
    private List<String> songs;
    private PlayerService2 service;
    private MainActivity activity;

    /** Two 10 s songs in the default setlist, the player service bound, Riff Studio started. */
    private void start() throws Exception {
        app = new StudioPlayer("One", "Two");
        songs = app.songs;
        service = app.service;
        activity = app.activity;
    }

    /** Stops the player's frame loops with the screen, so none runs on into the next test. */
    @After
    public void stop() {
        app.stop();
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

    @Test
    public void aTappedSongPlaysAndEveryScreenShowsIt() throws Exception {
        start();
        app.play(1);
        PlayerController playback = service.playback;
        assertEquals(songs.get(1), playback.getCurrentItem().getId());
        assertEquals(1, playback.playbackState);
        assertEquals(DEFAULT_SETLIST, playback.getCurrentPlaylist().getUuid());

        // the sheet comes out collapsed with the song's title, artist and length
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.getSheetState());
        PlayerFragment player = app.player();
        assertTrue(texts(player.binding.collapsedMetadata).contains("Two|Artist Two|"));
        assertTrue(texts(player.binding.timeIndicator), texts(player.binding.timeIndicator).contains("0:10"));

        // the setlist marks the playing row and the master list the playing setlist
        RecyclerView list = StudioStart.views(activity.findViewById(R.id.setlistContainer), RecyclerView.class).get(0);
        assertTrue(activated(list.findViewHolderForAdapterPosition(1).itemView));
        assertTrue(!activated(list.findViewHolderForAdapterPosition(0).itemView));
        RecyclerView master = StudioStart.views(activity.findViewById(R.id.masterSetlistContainer), RecyclerView.class).get(0);
        assertTrue(activated(master.findViewHolderForAdapterPosition(0).itemView));

        // once the start's fade has shown the screen, the window draws while the song plays, the
        // playing setlist's tile marked beside its art
        advance(600);
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void sheetButtonsDriveThePlayer() throws Exception {
        start();
        app.play(0);
        PlayerController playback = service.playback;
        PlayerFragment player = app.player();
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
        controls.playPauseButton.performClick();
        advance(100);
        assertEquals(1, playback.playbackState);

        // seek forward and back by the seek interval (3 s unless set)
        long position = playback.getPosition();
        controls.seekForwardButton.performClick();
        assertEquals(position + 3000, playback.getPosition(), 50);
        controls.seekBackwardButton.performClick();
        assertEquals(position, playback.getPosition(), 50);

        // a drag on the waveform pauses while the finger moves, then seeks to where it is let go and plays on
        WaveformScrollView scrollView = StudioStart.views(player.binding.workspacePager.getActiveWorkspace(), WaveformScrollView.class).get(0);
        long down = SystemClock.uptimeMillis();
        StudioStart.touch(scrollView, down, down, MotionEvent.ACTION_DOWN, 300, 10);
        StudioStart.touch(scrollView, down, down + 500, MotionEvent.ACTION_MOVE, 260, 10);
        StudioStart.touch(scrollView, down, down + 1000, MotionEvent.ACTION_MOVE, 240, 10);
        advance(100);
        assertEquals(2, playback.playbackState);
        StudioStart.touch(scrollView, down, down + 2000, MotionEvent.ACTION_UP, 240, 10);
        float offset = scrollView.getScrollOffset();
        advance(100);
        assertEquals(1, playback.playbackState);
        assertEquals(offset * 10000 + 100, playback.getPosition(), 60);

        // play all once: the end of a song goes on to the next one
        advance(10100 - playback.getPosition());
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
