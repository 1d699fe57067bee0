/*
 * Builds the player's settings screen from an XML preference resource, fills the seek-interval and
 * version summaries, and attaches click handlers to six preferences. onCreate injects the fields
 * before calling super.onCreate, because the preference fragment runs onCreatePreferences during
 * its own onCreate and that method reads settings and appInfo. A click on the seek-interval
 * preference moves the stored interval to the next value in SeekIntervalCycle, writes it back and
 * refreshes the summary. The other handlers open a screen or dialog for the host activity.
 */
package net.ralvivik.riffplayer;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import net.ralvivik.riffplayer.about.AboutActivity;
import net.ralvivik.riffplayer.app.AppInfoProvider;
import net.ralvivik.riffplayer.util.DialogLauncher;
import net.ralvivik.riffplayer.rating.RateManager;
import net.ralvivik.riffplayer.settings.PlaybackSettings;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.settings.SeekIntervalCycle;
import net.ralvivik.riffstudio.settings.WebViewActivity;

/**
 * Settings screen of the player.
 */
public final class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    /**
     * Gives the current seek interval and the seekPreferences store into which the next interval
     * is written.
     */
    PlaybackSettings settings;
    EventBusHelper eventBus;
    /**
     * Its packageInfo.versionName becomes the summary of the version preference.
     */
    AppInfoProvider appInfo;
    /**
     * Opens the rate dialog from onRateClick.
     */
    RateManager navigator;

    @Override public final void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, since onCreatePreferences, called from there,
        // dereferences settings and appInfo.
        RiffPlayerApplication.getComponent2().inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The next interval is derived from the stored value, not from the preference, so repeated
     * clicks step through the cycle. The method returns false, which tells the preference
     * framework the click was not handled.
     */
    private boolean onSeekIntervalChange(Preference preference, Preference newValue) {
        final int newInterval = SeekIntervalCycle.nextSeekInterval(settings.getSeekInterval());
        settings.seekPreferences.edit().putInt("PLAYBACK_SEEK_INTERVAL", newInterval).apply();
        preference.setSummary(getSeekIntervalSummary(newInterval));
        return false;
    }

    /**
     * The plural form is chosen by newInterval, which is also the format argument; the extended
     * text is appended directly after it with no separator added.
     */
    private String getSeekIntervalSummary(int newInterval) {
        final Resources resources = requireContext().getResources();
        return resources.getQuantityString(
                R.plurals.setting_seek_interval_summary, newInterval, newInterval)
                + resources.getString(R.string.rp_setting_seek_interval_summary_extended);
    }

    /**
     * Each link handler does nothing while the fragment has no activity, and each returns false.
     */
    private boolean onAboutClick(Preference preference) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) AboutActivity.start(activity);
        return false;
    }

    /**
     * Reads versionName straight from the given PackageInfo; a null argument throws
     * NullPointerException.
     */
    public static String getVersionName(PackageInfo packageInfo) {
        return packageInfo.versionName;
    }

    private boolean onRateClick(Preference preference) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) navigator.showRateDialog(activity, false);
        return false;
    }

    private boolean onFeedbackClick(Preference preference) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) DialogLauncher.launch(activity);
        return false;
    }

    private boolean onPrivacyPolicyClick(Preference preference) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) WebViewActivity.launch(activity, 0);
        return false;
    }

    private boolean onTermsClick(Preference preference) {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) WebViewActivity.launch(activity, 1);
        return false;
    }

    /**
     * Looks up a preference by the key held in a string resource. The unchecked cast lets callers
     * assign the result to any Preference subtype, so a wrong type fails at the call site. When no
     * preference has that key the result is null and the calls chained on it would throw.
     */
    @SuppressWarnings("unchecked")
    private <T extends Preference> T findPreferenceById(int stringRes) {
        return (T) findPreference(getString(stringRes));
    }

    @Override public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //inflate the preference hierarchy and bind it as the root screen
        setPreferencesFromResource(R.xml.rp_settings, rootKey);

        //configure Setting implementations
        Preference seekIntPref = findPreferenceById(R.string.setting_key_seek_interval);
        seekIntPref.setSummary(getSeekIntervalSummary(settings.getSeekInterval()));
        // The lambda passes the preference captured here together with the clicked one; only the
        // captured one gets its summary updated.
        seekIntPref.setOnPreferenceClickListener(clicked -> onSeekIntervalChange(seekIntPref, clicked));

        Preference versionPref = findPreferenceById(R.string.setting_key_version);
        requireContext().getResources();
        versionPref.setSummary(appInfo.packageInfo.versionName);

        findPreferenceById(R.string.setting_key_about).setOnPreferenceClickListener(this::onAboutClick);
        findPreferenceById(R.string.setting_key_rate).setOnPreferenceClickListener(this::onRateClick);
        findPreferenceById(R.string.setting_key_feedback).setOnPreferenceClickListener(this::onFeedbackClick);
        // The privacy policy and terms handlers both launch WebViewActivity and differ only in the
        // second argument, 0 or 1.
        findPreferenceById(R.string.setting_key_privacy_policy).setOnPreferenceClickListener(this::onPrivacyPolicyClick);
        findPreferenceById(R.string.setting_key_terms_and_conditions).setOnPreferenceClickListener(this::onTermsClick);
    }
}
