/*
 * Builds the developer-tools section of the settings screen and reacts to its entries.
 * bindPreferences adds the settings_devtools resource first, because each later findPreference
 * lookup expects a key defined there. On a null result, the casts and listener calls would fail.
 * Each toggle handler writes the new value to app preferences itself, updates its checkbox, and
 * returns false so the framework does not store the change a second time. The two click entries
 * start the rating flow in forced mode or open the last-crash screen.
 */
package net.ralvivik.riffstudio.settings;

import timber.log.Timber;
import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.LastCrashActivity;
import net.ralvivik.riffstudio.infra.analytics.Analytics;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.logging.CrashlyticsTree;
import net.ralvivik.riffstudio.rate.RatingManager;

/**
 * Controller for All the Developer Tools :)
 */
public final class DevToolsPreferenceController {
    final Analytics navigator;
    final AppPreferences appSettings;
    final SettingsFragment fragment;

    public DevToolsPreferenceController(SettingsFragment fragment, Analytics navigator, AppPreferences appSettings) {
        this.fragment = fragment;
        this.navigator = navigator;
        this.appSettings = appSettings;
    }

    public final void bindPreferences() {
        fragment.addPreferencesFromResource(R.xml.settings_devtools);
        fragment.findPreference("rate_the_app_flow").setOnPreferenceClickListener(this::onRateAppClicked);
        final CheckBoxPreference logcatEnabled = (CheckBoxPreference) fragment.findPreference("logcat_logging_on_release");
        // Each checkbox state is taken from AppPreferences explicitly rather than left to the
        // preference's own default.
        logcatEnabled.setChecked(appSettings.isLogcatLoggingOnReleaseEnabled());
        logcatEnabled.setOnPreferenceChangeListener((preference, newValue) -> onLogcatLoggingChanged(logcatEnabled, preference, newValue));
        fragment.findPreference("see_last_crash").setOnPreferenceClickListener(this::onSeeLastCrashClicked);
        final CheckBoxPreference whitelistPurchases = (CheckBoxPreference) fragment.findPreference("whitelist_purchases");
        whitelistPurchases.setChecked(appSettings.isWhitelistPurchases());
        whitelistPurchases.setOnPreferenceChangeListener((preference, newValue) -> onWhitelistPurchasesChanged(whitelistPurchases, preference, newValue));
        final CheckBoxPreference leakCanaryEnabled = (CheckBoxPreference) fragment.findPreference("enable_leak_canary");
        leakCanaryEnabled.setChecked(appSettings.isLeakCanaryEnabled());
        leakCanaryEnabled.setOnPreferenceChangeListener((preference, newValue) -> onLeakCanaryChanged(leakCanaryEnabled, preference, newValue));
    }

    private boolean onRateAppClicked(Preference preference) {
        final Activity activity = fragment.getActivity();
        // Does nothing when the fragment is detached and getActivity() returns null.
        if (activity != null) {
            RiffApplication.component().rateService().startRatingFlow(
                    activity,
                    (flowResult) -> onRatingFlowResult(activity, flowResult),
                    true);
        }
        return false;
    }

    /**
     * Only non-final results, meaning anything other than 0 or 2, reset the analytics screen name
     * to settings.
     */
    private void onRatingFlowResult(Activity activity, int result) {
        if (!RatingManager.isFinalResult(result)) {
            navigator.setCurrentScreen(activity, "settings");
        }
    }

    private boolean onLogcatLoggingChanged(CheckBoxPreference logcatEnabled, Preference preference, Object newValue) {
        boolean enable = (Boolean) newValue;
        appSettings.preferences.edit().putBoolean("LOGCAT_LOGGING_ON_RELEASE_ENABLED", enable).apply();
        logcatEnabled.setChecked(enable);
        final Timber.Tree logTree = RiffApplication.component().loggerTree();
        // Also flips the live tree's flag, so logcat output follows the change immediately when
        // the current tree is a CrashlyticsTree; other tree types only get the stored value.
        if (logTree instanceof CrashlyticsTree) ((CrashlyticsTree) logTree).logcatEnabled = enable;
        // False tells the framework not to persist the change itself, since the value was already
        // written above.
        return false;
    }

    private boolean onSeeLastCrashClicked(Preference preference) {
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, LastCrashActivity.class));
        }
        return false;
    }

    private boolean onWhitelistPurchasesChanged(CheckBoxPreference whitelistPurchases, Preference preference, Object newValue) {
        boolean whitelist = (Boolean) newValue;
        // Stored under WHITELIST_PURCHASES; only the preference value and the checkbox change
        // here.
        appSettings.preferences.edit().putBoolean("WHITELIST_PURCHASES", whitelist).apply();
        whitelistPurchases.setChecked(whitelist);
        return false;
    }

    private boolean onLeakCanaryChanged(CheckBoxPreference leakCanaryEnabled, Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        // Only the stored flag and the checkbox change here; nothing in this method acts on the
        // new value directly.
        appSettings.preferences.edit().putBoolean("LEAK_CANARY_ENABLED", enabled).apply();
        leakCanaryEnabled.setChecked(enabled);
        return false;
    }
}
