package net.ralvivik.riffstudio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.player.PlayerService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Riff Studio's settings screen: each option, tapped, stores its value where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static PreferenceFragment start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps the row of the preference with this key, as the list does. */
    static Preference click(PreferenceFragment fragment, int keyId) {
        Preference preference = fragment.findPreference(fragment.getString(keyId));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test public void optionsStoreWhatTheAppReads() {
        PlayerService2 service = Robolectric.buildService(PlayerService2.class).create().get();
        PreferenceFragment fragment = start();
        AppPreferences settings = RiffApplication.component().appService();

        click(fragment, R.string.setting_key_seek_interval);
        click(fragment, R.string.setting_key_speed_selector_step);
        click(fragment, R.string.setting_key_pitch_selector_range);
        click(fragment, R.string.setting_key_keep_screen_on);
        click(fragment, R.string.setting_key_bookmark_move_interval);
        click(fragment, R.string.setting_key_auto_seek_when_editing);
        click(fragment, R.string.setting_key_upsell_auto_remove_old_bookmarks);
        Preference picker = click(fragment, R.string.setting_key_file_picker_mode);
        click(fragment, R.string.setting_key_encoding_bitrate);
        click(fragment, R.string.setting_key_encoding_quality);
        click(fragment, R.string.setting_key_tracking);
        Preference engine = click(fragment, R.string.setting_key_engine);

        assertEquals(5, settings.getPlaybackSeekInterval());
        assertEquals(10, settings.getPlaybackSpeedSelectorStep());
        assertEquals(6, settings.getPlaybackPitchSelectorRange());
        assertFalse(settings.isKeepScreenOn());
        assertEquals(60, settings.getBookmarkMoveInterval());
        assertFalse(settings.isAutoSeekWhenEditing());
        assertFalse(settings.isAutoDeleteOldestOnUpsell());
        assertFalse(settings.isFilePickingUseSearch());
        assertEquals(fragment.getString(R.string.setting_file_picker_mode_summary_browse), picker.getSummary());
        assertEquals(256, settings.getExportOutputBitrate());
        assertEquals(3, settings.getExportQuality());
        assertFalse(settings.isOtherTrackingAllowed());
        // The engine goes from Superpowered (1) to native (0), and the running player service switches.
        assertEquals(0, RiffApplication.component().playerService().preferences.getInt("AUDIO_PROCESSING_ENGINE", 1));
        assertEquals(fragment.getString(R.string.settings_engine_summary_native), engine.getSummary());
        assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(service.playback, "engine"), "mode"));
    }
}
