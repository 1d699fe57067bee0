/*
 * Drives the equalizer screen of the now-playing sheet against a shadowed device equalizer. A
 * PlayerStart plays from a temporary folder, and openEqualizer opens the screen through the
 * sheet's overflow menu. The first test changes presets and bands through the spinner and bar
 * views, then reads the effect and the saved preferences back through the fragment's
 * EqualizerManager. The second test seeds the saved settings string before playing, once with
 * values the effect accepts and once with a band count it rejects.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffplayer.ui.EqualizerView;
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
public class EqualizerFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void presetsAndBandsChangeTheEffectAndAreSaved() throws Exception {
        PlayerStart start = new PlayerStart();
        start.play(folder.getRoot());
        EqualizerFragment fragment = openEqualizer(start);
        EqualizerManager manager = fragment.equalizerModel;
        Spinner presets = fragment.getView().findViewById(R.id.presetsSpinner);
        EqualizerView bars = fragment.getView().findViewById(R.id.equalizer);

        // with nothing saved the effect starts on "Flat"; choosing "Normal" sets its levels and moves the bars
        assertEquals(1, presets.getSelectedItemPosition());
        // Selecting position 0 makes preset 0 current; advancing the player's clock lets the
        // selection handling run before the checks.
        presets.setSelection(0);
        StudioPlayer.advance(100);
        assertEquals(0, manager.equalizer.getCurrentPreset());
        assertArrayEquals(ShadowDeviceEqualizer.PRESET_LEVELS[0], levels(manager.equalizer));
        // 0.2 is the offset bar 0 takes for preset 0's first band level, which shows the view
        // follows the preset.
        assertEquals(0.2f, bars.getBarView(0).getOffset(), 0.001f);

        // dragging the middle bar a quarter down from its top raises that band by half its range: custom
        View bar = bars.getBarView(1);
        // Down and up land at the same y, so the band level comes from where the bar is touched;
        // 20 is the allowed error around the expected 750.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 4f);
        assertEquals(750, manager.equalizer.getBandLevel((short) 1), 20);
        assertEquals(2, presets.getSelectedItemPosition());

        // leaving the player saves the effect's settings
        start.controller.pause().stop();
        // Returns null when nothing was written, and null would fail the comparison with the
        // effect's properties string.
        String saved = manager.preferences.getString("EQ_SETTINGS", null);
        assertEquals(manager.equalizer.getProperties().toString(), saved);
    }

    @Test
    public void aNewSessionTakesTheSavedSettingsOrFlatWhenTheyAreRejected() throws Exception {
        PlayerStart start = new PlayerStart();
        // The preferences file the manager reads is opened by name before play, so the seeded
        // string is in place when the session's equalizer is set up.
        SharedPreferences saved = start.application.getSharedPreferences("EqualizerManager", Context.MODE_PRIVATE);
        saved.edit().putString("EQ_SETTINGS", "Equalizer;curPreset=-1;numBands=3;band1Level=100;band2Level=-200;band3Level=300").commit();
        start.play(folder.getRoot());
        Equalizer equalizer = openEqualizer(start).equalizerModel.equalizer;
        assertArrayEquals(new short[] {100, -200, 300}, levels(equalizer));

        // settings for another band count are rejected by the effect
        saved.edit().putString("EQ_SETTINGS", "Equalizer;curPreset=0;numBands=2;band1Level=300;band2Level=0").commit();
        // Playing again starts a new session that reads the replaced string. numBands=2 does not
        // match the three bands the effect reported above, so preset 1 and its levels are used
        // instead.
        start.play(folder.getRoot());
        equalizer = openEqualizer(start).equalizerModel.equalizer;
        assertEquals(1, equalizer.getCurrentPreset());
        assertArrayEquals(ShadowDeviceEqualizer.PRESET_LEVELS[1], levels(equalizer));
    }

    /**
     * Finds the now-playing fragment in the bottom sheet container and opens its overflow popup.
     * It clicks the equalizer item through the shadow's listener and advances the player clock so
     * the transaction runs. It then returns the child fragment tagged equalizer, failing if that
     * fragment is absent.
     */
    static EqualizerFragment openEqualizer(PlayerStart start) {
        NowPlayingFragment nowPlaying = (NowPlayingFragment) start.activity.getSupportFragmentManager()
                .findFragmentById(R.id.bottomSheetContainer);
        nowPlaying.onOverflowClicked(nowPlaying.getView());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_open_equalizer));
        StudioPlayer.advance(500);
        EqualizerFragment fragment = (EqualizerFragment) nowPlaying.getChildFragmentManager()
                .findFragmentByTag("equalizer");
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Reads every band's level into an array, band 0 first, so the levels can be compared as a
     * whole.
     */
    private static short[] levels(Equalizer equalizer) {
        short[] levels = new short[equalizer.getNumberOfBands()];
        for (short band = 0; band < levels.length; band++) levels[band] = equalizer.getBandLevel(band);
        return levels;
    }

    /**
     * Sends one touch event at the view's horizontal centre and the given y, with both the down
     * time and the event time set to now.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }
}
