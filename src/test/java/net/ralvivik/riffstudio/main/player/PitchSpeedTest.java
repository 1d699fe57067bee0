/*
 * Drives pitch and speed through the player's own controls and checks that each change reaches the
 * stored song, the playback controller and the rate-and-pitch call logged for the Superpowered
 * engine. It then checks that both values survive an engine switch and a restart. A Timber tree
 * copies each such log line into superpowered, and assertions read the latest call from the end of
 * that list. The tree is planted only after StudioPlayer has started, so calls made while the app
 * starts are not captured.
 */
package net.ralvivik.riffstudio.main.player;

import static net.ralvivik.riffstudio.main.player.StudioPlayer.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffplayer.ShadowDeviceEqualizer;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.main.player.ui.MagicSelectorView;
import net.ralvivik.riffstudio.settings.SettingsActivityTest;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceEqualizer.class)
public class PitchSpeedTest {

    /** What the app hands the Superpowered library: "newRate=..., newShiftCents=...". */
    private final List<String> superpowered = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Keeps the text from index 28 on, dropping the method-name prefix, so entries compare
            // directly with strings like newRate=1.000, newShiftCents=200.
            if (message.startsWith("setRateAndPitchShiftCents")) superpowered.add(message.substring(28));
        }
    };

    private StudioPlayer app;

    @After
    public void close() {
        Timber.uproot(tree);
        if (app != null) app.close();
    }

    /**
     * Simulates one finger drag at x 40 with one shared down time: four moves 20 ms apart each
     * cover a quarter of the way, so 250 to 50 passes y 200, 150, 100 and 50.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    40, fromY + (toY - fromY) * i / 4, 0));
        }
        // held still before the finger lifts, so the drag ends without a fling
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 40, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, 40, toY, 0));
    }

    /**
     * Takes the quick selector's second child as the wheel and fixes it at 90 by 300 at the
     * origin, so the drag points at x 40 and y 50 to 250 fall inside it.
     */
    private static MagicSelectorView wheel(ViewGroup quickSelector) {
        MagicSelectorView wheel = (MagicSelectorView) quickSelector.getChildAt(1);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 90, 300);
        return wheel;
    }

    @Test
    public void pitchAndSpeedAreStoredWithTheSongAppliedToBothEnginesAndBackOnReopen() throws Exception {
        app = new StudioPlayer("One");
        Timber.plant(tree);
        app.play(0);
        PlayerFragment player = app.player();
        String uuid = app.songs.get(0);

        // the quick wheel dragged two steps up: +2 semitones once it settles
        drag(wheel(player.binding.metadataBinding.pitchSelector), 250, 50);
        // Enough clock for the wheel to settle on its step and for the pitch to be saved.
        advance(2000);
        BasicSong song = player.bookmarkRepository.getSongSync(uuid);
        // The song stores pitch as a frequency ratio, while the controller reports it in
        // semitones.
        assertEquals(PitchMath.semitonesToRatio(2), song.getPitch(), 1e-4);
        assertEquals(1f, song.getPlaybackRate(), 1e-4);
        assertEquals(2f, app.service.playback.getPitchSemitones(), 0.01);
        // 200 cents is 2 semitones times 100, and the rate stays 1.000 because speed was not
        // touched.
        assertEquals("newRate=1.000, newShiftCents=200", superpowered.get(superpowered.size() - 1));

        // a tap on the speed wheel opens the speed dialog (steps of 5: 25..250)
        player.binding.metadataBinding.speedSelector.performClick();
        advance(100);
        Fragment dialog = player.getChildFragmentManager().findFragmentByTag("speed_selector_dialog_fragment");
        ViewGroup root = (ViewGroup) dialog.getView();
        TextView value = root.findViewById(R.id.valueDisplay);
        View confirm = StudioStart.views(root, Button.class).get(1); // Reset, then OK
        value.setText("20");
        // 20 is under the dialog's lowest value of 25, so OK stays disabled, while 80 is in range
        // and enables it.
        assertFalse(confirm.isEnabled());
        value.setText("80");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        advance(500);
        assertEquals(0.8f, song.getPlaybackRate(), 1e-4);
        assertEquals(80, app.service.playback.getSpeedPercent());
        // Rate 0.800 goes out with the 200-cent shift kept, so speed and pitch are set
        // independently.
        assertEquals("newRate=0.800, newShiftCents=200", superpowered.get(superpowered.size() - 1));
        // an export names what was stored
        String exportName = TrackTextFormatter.formatExportFilename(player.getResources(), song);
        // Pitch comes back from the stored ratio, so the pattern allows float rounding on either
        // side of 2, such as 1.99999 or 2.00001.
        assertTrue(exportName, exportName.matches("Pitch (2\\.0|1\\.9999\\d*|2\\.0000\\d*), Speed 80"));
        long position = app.service.playback.getPosition();
        advance(1000);
        // At 80 percent speed, 1000 ms on the clock moves the song by about 800 ms, within 40.
        assertEquals(800, app.service.playback.getPosition() - position, 40);

        // the engine chosen in the settings takes them over: the native one, then Superpowered again
        PreferenceFragment settings = SettingsActivityTest.start();
        SettingsActivityTest.click(settings, R.string.setting_key_engine);
        advance(1000);
        // The count before the second toggle marks where switching back begins, so
        // superpowered.get(told) is the first call from the re-selected engine.
        int told = superpowered.size();
        SettingsActivityTest.click(settings, R.string.setting_key_engine);
        advance(1000);
        assertEquals("newRate=0.800, newShiftCents=200", superpowered.get(told));

        // reopened, the song comes back with its pitch and speed, on the player and on the wheels
        app.stop();
        app.start();
        // After stop and start, the rebuilt controller reports the same song, speed and pitch
        // without another tap.
        assertEquals(uuid, app.service.playback.getCurrentItem().getId());
        assertEquals(80, app.service.playback.getSpeedPercent());
        assertEquals(2f, app.service.playback.getPitchSemitones(), 0.01);
        player = app.player();
        // The new fragment's wheels must show the restored values as their selected indices.
        assertEquals(14, wheel(player.binding.metadataBinding.pitchSelector).getSelectedValueIdx());
        assertEquals(11, wheel(player.binding.metadataBinding.speedSelector).getSelectedValueIdx());
    }
}
