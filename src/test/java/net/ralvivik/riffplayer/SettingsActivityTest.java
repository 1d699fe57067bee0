/*
 * Walks the player's settings screen from the main activity's menu and clicks each preference in
 * turn. Value preferences are checked through their summaries and the default shared preferences.
 * Link preferences are checked through the next intent the application shadow recorded, or through
 * the dialog they show. Each getNextStartedActivity call takes one intent off the record, so
 * clicks and reads must stay paired in this order.
 */
package net.ralvivik.riffplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.widget.TextView;

import net.ralvivik.riffplayer.about.AboutActivity;
import net.ralvivik.riffstudio.settings.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsStoreTheirValuesAndOpenAboutRateFeedbackPrivacyAndTerms() {
        PlayerStart start = new PlayerStart();
        shadowOf(start.activity).clickMenuItem(R.id.action_settings);
        // The menu click only records the intent. setup then builds that intent into a real
        // SettingsActivity, taking it through create, start and resume.
        Intent intent = shadowOf(start.application).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // seek interval: 3 s, a click moves it on to 5 s
        Preference seekInterval = fragment.findPreference(activity.getString(R.string.setting_key_seek_interval));
        assertTrue(seekInterval.getSummary().toString().startsWith("3 seconds"));
        seekInterval.performClick();
        // A fresh AppPreferences reads the stored value back, so the check covers what was
        // persisted and not only the summary text.
        assertEquals(5, new net.ralvivik.riffstudio.AppPreferences(activity, null).getPlaybackSeekInterval());
        assertTrue(seekInterval.getSummary().toString().startsWith("5 seconds"));

        // keep screen on starts off, tracking on; clicks turn them over
        fragment.findPreference(activity.getString(R.string.setting_key_keep_screen_on)).performClick();
        fragment.findPreference(activity.getString(R.string.setting_key_tracking)).performClick();
        assertTrue(preferences.getBoolean(activity.getString(R.string.setting_key_keep_screen_on), false));
        assertFalse(preferences.getBoolean(activity.getString(R.string.setting_key_tracking), true));

        // This summary must match the version the About screen shows after its Version prefix.
        assertEquals("1.3.0", fragment.findPreference(activity.getString(R.string.setting_key_version)).getSummary());

        fragment.findPreference(activity.getString(R.string.setting_key_about)).performClick();
        intent = shadowOf(start.application).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.3.0", ((TextView) about.findViewById(R.id.riffPlayerVersion)).getText().toString());

        fragment.findPreference(activity.getString(R.string.setting_key_rate)).performClick();
        // Rate shows a dialog instead of starting an activity, so it is checked through the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        fragment.findPreference(activity.getString(R.string.setting_key_feedback)).performClick();
        intent = shadowOf(start.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // Feedback goes out as a send intent whose data is a bare mailto: with no address.
        assertEquals("mailto:", intent.getDataString());

        fragment.findPreference(activity.getString(R.string.setting_key_privacy_policy)).performClick();
        intent = shadowOf(start.application).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Both links open WebViewActivity, and only the page extra tells them apart. Using -1 as
        // the default makes a missing extra fail.
        assertEquals(WebViewActivity.PRIVACY_POLICY, intent.getIntExtra("page", -1));
        fragment.findPreference(activity.getString(R.string.setting_key_terms_and_conditions)).performClick();
        intent = shadowOf(start.application).getNextStartedActivity();
        assertEquals(WebViewActivity.TOS, intent.getIntExtra("page", -1));
    }
}
