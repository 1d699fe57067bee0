/*
 * Measures listening time, records crash and rating-flow data in preferences, and launches the
 * rate-the-app prompt. The constructor does the wiring. It wraps the current default
 * uncaught-exception handler with recordCrash. It points the prompt's callback at
 * recordRatingFlowCompleted. It gives the prompt a handler that opens either the store page or the
 * feedback screen. startRatingFlow stores a weakly held listener and shows the prompt; each result
 * the prompt reports is persisted and handed to that listener at most once.
 * onReproductionStatusChanged keeps at most one open period in engagementStartMillis, so repeated
 * starts or repeated stops are ignored.
 */
package net.ralvivik.riffstudio.rate;

import timber.log.Timber;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.shared.util.ActivityUtils;

/**
 * Tracks engagement time, crashes and rating flow results, and starts the rate-the-app flow
 * through {@link RateTheAppFlow#show2(Activity, boolean)}.
 */
public final class RatingManager {
    /**
     * 30 minutes expressed in seconds, i.e. 1800.
     */
    public static final long REPEAT_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(30L);
    /**
     * 90 days in milliseconds, i.e. 7,776,000,000, which is beyond the int range, so only a long
     * holds it.
     */
    public static final long LONG_REPEAT_DELAY_MILLIS = TimeUnit.DAYS.toMillis(90L);
    /**
     * 15 days in milliseconds, i.e. 1,296,000,000.
     */
    public static final long SHORT_REPEAT_DELAY_MILLIS = TimeUnit.DAYS.toMillis(15L);

    /** The time after app launch that the user is still considered to "just be starting up".*/
    private static final long LAUNCH_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(3L);

    /**
     * Backing store for every counter and date this class writes; its prefs editor is used
     * directly for the crash date and the flow result keys.
     */
    public final RateRecordStore preferences;
    private final RateTheAppFlow ratingPrompt;
    /**
     * Held weakly, so it does not keep the listener reachable; if it has been collected by the
     * time the flow completes, no one is notified.
     */
    private WeakReference<RatingFlowListener> listener;

    /**
     * Set to -1 if no engagement is currently taking place, or to System.currentTimeMillis()
     * when it is.
     */
    public long engagementStartMillis;

    public RatingManager(
            final RateRecordStore preferences,
            final RateTheAppFlow ratingPrompt,
            final FeatureManager featureManager) {
        this.preferences = preferences;
        this.ratingPrompt = ratingPrompt;
        engagementStartMillis = -1L;
        // Captured before being replaced, so recordCrash can pass each crash on to whatever
        // handler was installed earlier; constructing a second RatingManager wraps the first one's
        // handler in turn.
        final Thread.UncaughtExceptionHandler defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> recordCrash(defaultHandler, thread, ex));
        // Every result the prompt reports is persisted first and only then forwarded to the
        // listener.
        ratingPrompt.callback = (flowResult) ->
                recordRatingFlowCompleted(preferences, flowResult);
        // Decides where the prompt's two exits lead: the store listing or the feedback screen.
        ratingPrompt.listener = new RateTheAppFlow.RateActionHandler() {
            @Override
            public void openStore(Activity activity) {
                final Uri marketUri = Uri.parse("market://details?id=com.example.riffstudio");
                // FLAG_ACTIVITY_NEW_DOCUMENT is only added on API 21 and higher; older devices get
                // just the no-history and multiple-task flags.
                int appFlags = Build.VERSION.SDK_INT >= 21
                        ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                final Intent intent = new Intent(Intent.ACTION_VIEW, marketUri).addFlags(appFlags);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web listing, without the extra flags, when no installed
                    // app handles the market: scheme.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.riffstudio")));
                }
            }

            @Override
            public void openFeedback(Activity activity) {
                // Whether the user owns any feature is passed along to the feedback screen.
                ActivityUtils.sendFeedback(activity, featureManager.hasAnyFeature());
            }
        };
    }

    /**
     * Records the time when a crash occurred, along with its stack trace. This is done through a
     * handler that this class installs as the default UncaughtExceptionHandler.
     */
    private void recordCrash(
            final Thread.UncaughtExceptionHandler previousHandler,
            final Thread thread,
            final Throwable ex) {
        // Every crash first clears the notification posted under this id; a null service just
        // skips that step.
        final NotificationManager notificationManager =
                (NotificationManager) RiffApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancel(8192);
        final long crashMillis = System.currentTimeMillis();
        Timber.i("recordCrash - recording LAST_CRASH_DATE: %s",
                DateFormat.getInstance().format(crashMillis));
        // commit() writes synchronously, so the date is stored before control moves on to the
        // previous handler, which may end the process; apply() would only schedule the write.
        preferences.prefs.edit().putLong("LAST_CRASH_DATE", crashMillis).commit();
        final AppPreferences appPreferences = RiffApplication.component().appPreferences();
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        // Renders the full trace, including any causes, into the string buffer.
        ex.printStackTrace(printWriter);
        final long nowMillis = System.currentTimeMillis();
        // The stored text is the formatted crash time, a blank line, then the trace; each crash
        // overwrites the key, so only the latest one is kept.
        final String stackTrace = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z").format(new Date(nowMillis)) +
                "\n\n" + stringWriter.toString();
        appPreferences.preferences.edit().putString("DEBUG_LAST_CRASH_STACK_TRACE", stackTrace).commit();
        // Called last, so the earlier handler still receives the crash after both records are
        // written; without a previous handler the exception goes no further here.
        if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
    }

    /**
     * Runs from the prompt's callback: it stores when and how the flow ended, then notifies the
     * listener at most once.
     */
    private void recordRatingFlowCompleted(RateRecordStore preferences, int flowResult) {
        long nowMillis = System.currentTimeMillis();
        Timber.d(
                "recordRatingFlowCompleted - recording LAST_RATING_FLOW_COMPLETED_DATE: %s, LAST_RATING_FLOW_COMPLETED_RESULT: %d",
                DateFormat.getInstance().format(nowMillis),
                flowResult);
        // Both keys are written with apply(), which returns before the write reaches disk.
        preferences.prefs.edit().putLong("LAST_RATING_FLOW_COMPLETED_DATE", nowMillis).apply();
        preferences.prefs.edit().putInt("LAST_RATING_FLOW_COMPLETED_RESULT", flowResult).apply();
        // The reference is dropped after use, so a later completion without a new startRatingFlow
        // call notifies nobody; a listener that was already collected is skipped but still
        // cleared.
        if (listener != null) {
            final RatingFlowListener rl = listener.get();
            if (rl != null) rl.onRatingFlowCompleted(flowResult);
            listener = null;
        }
    }

    /**
     * Notifies {@link RatingManager} that reproduction of an item has started or finished. This
     * allows it to measure our total engagement time.
     */
    public final void onReproductionStatusChanged(boolean reproducing) {
        // A start is only taken when no period is open. For example, starting at 1,000,000 ms and
        // stopping at 1,125,500 ms adds 125 seconds, because toSeconds truncates the 125,500 ms.
        if (engagementStartMillis == -1L && reproducing) {
            engagementStartMillis = System.currentTimeMillis();
            Timber.d("onReproductionStatusChanged - recording start of engagement period");
        } else if (engagementStartMillis != -1L && !reproducing) {
            long engagementSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - engagementStartMillis);
            Timber.d("onReproductionStatusChanged - "
                            + "incrementing total engagement time by %d seconds",
                    engagementSeconds);
            // The cast to int keeps the value exact for any period shorter than 2,147,483,647
            // seconds.
            preferences.addEngagementTime((int) engagementSeconds);
            // Resetting to -1 closes the period, so a further stop does nothing until the next
            // start.
            engagementStartMillis = -1L;
        }
    }

    /**
     * Shows the rate-the-app flow; {@code listener} is notified once the flow completes.
     */
    public final void startRatingFlow(final Activity activity, final RatingFlowListener listener, final boolean forceShowDebug) {
        // Replaces any listener left from an earlier, unfinished flow, so only the most recent
        // caller hears the result.
        this.listener = new WeakReference<>(listener);
        ratingPrompt.show2(activity, forceShowDebug);
    }

    /**
     * @return Whether we appear to be in the phase right after app startup, as measured from the
     * value returned by {@link MainActivity#getLaunchTime()}.
     */
    public static boolean appWasJustLaunched() {
        // For example, 179 seconds after launch gives true and 180 seconds gives false, because
        // the 180,000 ms window is compared with a strict less-than.
        final long millisSinceLaunch = System.currentTimeMillis() - MainActivity.getLaunchTime();
        final boolean juuustLaunched = millisSinceLaunch < LAUNCH_WINDOW_MILLIS;
        Timber.d(
                "appWasJuuustLaunched - app was launched %d seconds ago - juuustLaunched=%b",
                TimeUnit.MILLISECONDS.toSeconds(millisSinceLaunch),
                juuustLaunched);
        return juuustLaunched;
    }

    /**
     * True from the third recorded app start on; a count of 2 gives false.
     */
    public final boolean hasEnoughAppStarts() {
        final int appStartCount = preferences.getAppStartCount();
        Timber.d(
                "enoughAppStartedCount - app start count = %d (required %d)",
                appStartCount,
                3L);
        return appStartCount >= 3L;
    }

    /**
     * True once at least one song has been added; a count of zero gives false.
     */
    public final boolean hasEnoughSongsAdded() {
        final int songsAddedCount = preferences.getAddedSongsCount();
        Timber.d(
                "enoughSongsAdded - added songs count = %d (required %d)",
                songsAddedCount,
                1L);
        return songsAddedCount >= 1L;
    }

    /**
     * Only results 0 and 2 count as final; any other value, such as 1, returns false.
     */
    public static boolean isFinalResult(int result) {
        return result == 0 || result == 2;
    }
}
