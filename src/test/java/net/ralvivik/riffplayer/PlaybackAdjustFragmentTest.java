/*
 * Opens the pitch and speed panel from the now-playing sheet's overflow menu while a song plays.
 * It finds the selector view inside each of the two panel controls and drags each one up two
 * steps. The player controller must start at 0 semitones and 100 percent speed, and end at two
 * semitones up and 110 percent.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import net.ralvivik.riffstudio.main.player.ui.MagicSelectorView;
import net.ralvivik.riffstudio.player.PlayerController;
import net.ralvivik.riffstudio.main.player.StudioPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PlaybackAdjustFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pitchAndSpeedChosenOnTheSelectorsReachThePlayingSong() throws Exception {
        PlayerStart start = new PlayerStart();
        start.play(folder.getRoot());
        // The now-playing fragment lives in the bottom sheet container. Its overflow popup is the
        // latest one shown, and the audio params item is clicked through the shadow's listener.
        NowPlayingFragment nowPlaying = (NowPlayingFragment) start.activity.getSupportFragmentManager()
                .findFragmentById(R.id.bottomSheetContainer);
        nowPlaying.onOverflowClicked(nowPlaying.getView());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_open_audio_params));
        // Advancing the player's clock lets the fragment transaction run before the panel tagged
        // audio-params is looked up.
        StudioPlayer.advance(500);
        View panel = nowPlaying.getChildFragmentManager().findFragmentByTag("audio-params").getView();
        PlayerController player = start.service.playbackController;
        assertEquals(0f, player.getPitchSemitones(), 0.01f);
        assertEquals(100, player.getSpeedPercent());

        // two steps up on each: +2 semitones, 110 % speed
        dragUp(selector(panel, R.id.changePitchButton), 2);
        dragUp(selector(panel, R.id.changeSpeedButton), 2);
        // Two steps took speed from 100 to 110, so each speed step here is 5 percent.
        assertEquals(2f, player.getPitchSemitones(), 0.01f);
        assertEquals(110, player.getSpeedPercent());
    }

    /**
     * Returns the first MagicSelectorView child of the control with that id, failing the test if
     * the control holds none.
     */
    private static MagicSelectorView selector(View panel, int id) {
        ViewGroup quickSelector = panel.findViewById(id);
        for (int i = 0; i < quickSelector.getChildCount(); i++) {
            if (quickSelector.getChildAt(i) instanceof MagicSelectorView) return (MagicSelectorView) quickSelector.getChildAt(i);
        }
        throw new AssertionError("no selector in " + quickSelector);
    }

    /**
     * Drags up from the selector's centre by a third of its height per step; for example, 2 steps
     * on a 300-pixel view is 200 pixels. The drag is made of ten moves 10 ms apart, then a final
     * move and the lift, both at 600 ms after the down.
     */
    private static void dragUp(MagicSelectorView selector, int steps) {
        float x = selector.getWidth() / 2f;
        float y = selector.getHeight() / 2f;
        float distance = steps * selector.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            selector.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        // held still before lifting, so the drag ends without a fling
        selector.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, y - distance, 0));
        // Advances the player's clock a second, so the selector's handling can run before the
        // caller reads the values.
        StudioPlayer.advance(1000);
    }
}
