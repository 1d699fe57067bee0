/*
 * Wraps Firebase Analytics behind a regex whitelist that gates event logging, and also sends
 * events that carry a value or result to Crashlytics Answers. Until setWhitelistRegex is called
 * the pattern is null, isWhitelisted rejects every name, and no event is sent. User properties and
 * the current screen are set without that check. The class implements ComponentCallbacks2 to log
 * app-wide events: a UI-hidden event on memory trimming, and orientation changes, which the stored
 * orientation field keeps from repeating.
 */
package net.ralvivik.riffstudio.infra.analytics;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Pattern;

import timber.log.Timber;
import net.ralvivik.riffstudio.infra.app.BaseActivity;

/**
 * Encapsulates the usage analytics logic.
 *
 * Events are only logged when their name matches the whitelisting regex.
 *
 * Event name prefixes used here:
 *   - pve_ -> Screen view
 *   - gpe_ -> App-wide event (UI hidden, orientation change)
 */
public final class Analytics implements ComponentCallbacks2 {

    /**
     * Shared parameter bundle for events that carry no parameters; nothing is ever put into it.
     */
    private static final Bundle emptyBundle = new Bundle();

    /**
     * Starts undefined, so the first updateOrientation call with a portrait or landscape value
     * logs an event.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private @Nullable Pattern whitelistPattern;
    public final Context context;
    public final FirebaseAnalytics firebaseAnalytics;

    public Analytics(final Context context) {
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void setWhitelistRegex(final String regex) {
        // An invalid regex makes Pattern.compile throw PatternSyntaxException before the
        // assignment, so the previous pattern stays in place.
        whitelistPattern = Pattern.compile(regex);
        Timber.i("Using whitelisting regex: \"%s\"", regex);
    }

    public void logEvent(final String event) {
        if (isWhitelisted(event)) {
            Timber.d("Logging event (name=%s)", event);
            // Goes to Firebase only; logEventWithValue and logEventWithResult also send to
            // Answers.
            firebaseAnalytics.logEvent(event, emptyBundle);
        }
    }

    public void logEventWithValue(final String event, final String value) {
        if (isWhitelisted(event)) {
            Timber.d("Logging event (name=%s, value=%s)", event, value);
            final Bundle params = new Bundle();
            params.putString("value", value);
            firebaseAnalytics.logEvent(event, params);
            Answers.getInstance().logCustom(new CustomEvent(event)
                .putCustomAttribute("value", value));
        }
    }

    public void logEventWithResult(final String event, final String result) {
        if (isWhitelisted(event)) {
            Timber.d("Logging event (name=%s, result=%s)", event, result);
            final Bundle params = new Bundle();
            params.putString("result", result);
            firebaseAnalytics.logEvent(event, params);
            Answers.getInstance().logCustom(new CustomEvent(event)
                .putCustomAttribute("result", result));
        }
    }

    public void setCurrentScreen(final Activity activity, final String screenName) {
        Timber.d("Setting current screen (activity=%s, screenName=%s)",
            activity.getClass().getCanonicalName(), screenName);
        // The screen is set in Firebase whether or not the pve_ event passes the whitelist.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);
        // The screen view is also logged as a whitelistable event
        final String screenEventName = "pve_" + screenName;
        if (isWhitelisted(screenEventName)) {
            Timber.d("Logging screen view event (name=%s)", screenEventName);
            firebaseAnalytics.logEvent(screenEventName, emptyBundle);
        }
    }

    public void setUserProperty(final String propName, final String propValue) {
        Timber.d("Setting user property (name=%s, value=%s)", propName, propValue);
        firebaseAnalytics.setUserProperty(propName, propValue);
    }

    public boolean isWhitelisted(final String event) {
        // matches() needs the whole name to match: with regex "gpe_.*", "gpe_app_uiHidden" passes
        // but "pve_gpe_x" does not.
        return whitelistPattern != null && whitelistPattern.matcher(event).matches();
    }

    /**
     * Logs the app's UI being hidden.
     */
    @Override
    public void onTrimMemory(final int level) {
        // Only TRIM_MEMORY_UI_HIDDEN passes, so later, higher trim callbacks do not log the
        // event again.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            BaseActivity.clearCurrent();
            logEvent("gpe_app_uiHidden");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Orientation changes are logged only while BaseActivity.hasActiveActivity() returns true.
        if (BaseActivity.hasActiveActivity()) updateOrientation(newConfig.orientation);
    }

    public void updateOrientation(final int newOrientation) {
        if (orientation != newOrientation) {
            // Any value other than landscape, including undefined, logs the portrait event.
            final String event = (newOrientation == Configuration.ORIENTATION_LANDSCAPE) ?
                "gpe_app_orientationLandscape" : "gpe_app_orientationPortrait";
            logEvent(event);
            // The value is stored only when it differs, so repeated calls with the same
            // orientation log once.
            orientation = newOrientation;
        }
    }

    /**
     * Low-memory callbacks are ignored.
     */
    @Override public void onLowMemory() {}

}
