package net.ralvivik.riffplayer.rating;

import timber.log.Timber;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

import net.ralvivik.riffplayer.RiffPlayerActivity;
import net.ralvivik.riffplayer.RiffPlayerApplication;
import net.ralvivik.riffplayer.util.DialogLauncher;
import net.ralvivik.riffstudio.rate.RateTheAppFlow;
import net.ralvivik.riffstudio.rate.RatingFlowListener;

// Listen to app usage and crash data used to decide whether to launch the Rate dialog.
// Also, internally manage the RateTheApp dialog.
public final class RateManager {

    /**
     * 3 minutes = 180,000 ms.
     */
    private static final long JUST_LAUNCHED_MILLIS = TimeUnit.MINUTES.toMillis(3);
    public static final long ENGAGEMENT_PERIOD_SECONDS = TimeUnit.MINUTES.toSeconds(30);
    /**
     * 15 days = 1,296,000,000 ms.
     */
    public static final long REMIND_LATER_MILLIS = TimeUnit.DAYS.toMillis(15);
    /**
     * 90 days = 7,776,000,000 ms, beyond int range, hence long.
     */
    public static final long RATE_AFTER_MILLIS = TimeUnit.DAYS.toMillis(90);

    public final RateRecordStore store;
    private final RateTheAppFlow rateHelper;
    private WeakReference<RatingFlowListener> ratingFlowListener;
    public long engagementStartMillis;

    public RateManager(RateRecordStore store, RateTheAppFlow rateHelper) {
        this.store = store;
        this.rateHelper = rateHelper;
        // -1 marks that no engagement period is being timed; onReproductionStatusChanged relies on
        // this sentinel.
        this.engagementStartMillis = -1;

        // the previous UncaughtExceptionHandler, if any, still receives every uncaught exception
        Thread.UncaughtExceptionHandler prevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each RateManager wraps whatever handler is current, so a second instance records each
        // crash twice before forwarding.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                onUncaughtException(prevExceptionHandler, thread, throwable));

        // These overwrite any callback and listener already on rateHelper; the last RateManager
        // built wins.
        rateHelper.callback = flowResult ->
                recordRatingFlowCompleted(store, flowResult);
        rateHelper.listener = new RateTheAppFlow.RateActionHandler() {
            @Override
            public void openFeedback(Activity activity) {
                DialogLauncher.launch(activity);
            }

            @Override
            public void openStore(Activity activity) {
                Uri uri = Uri.parse("market://details?id=net.example.riffplayer");
                Intent openUri = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices get just
                // NO_HISTORY | MULTIPLE_TASK.
                openUri.addFlags((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(openUri);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=net.example.riffplayer")));
                }
            }
        };
    }

    /**
     * Global registry of uncaught exceptions.
     * <p>
     * Stores the date of the last crash, to be queried later by the rating flow.
     * <p>
     * Also clears the app's pending system notification.
     * <p>
     * Forwards the received exception to the previously installed handler, if found.
     */
    private void onUncaughtException(Thread.UncaughtExceptionHandler defaultExceptionHandler,
                                                   Thread thread, Throwable ex) {
        // Taken from the application because a crash can happen with no activity at hand.
        NotificationManager notificationManager = (NotificationManager) RiffPlayerApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // clear pending system notifications if a term/crash occurs
            notificationManager.cancel(8192);
        }
        long crashMillis = System.currentTimeMillis();
        Timber.i("recordCrash - recording LAST_CRASH_DATE: %s",
                DateFormat.getInstance().format(crashMillis));
        // commit() rather than apply(): the write is synchronous, so the timestamp is stored
        // before the process is torn down.
        store.prefs.edit().putLong("LAST_CRASH_DATE", crashMillis).commit();
        if (defaultExceptionHandler != null) {
            // Forwarding comes last so the earlier handler still ends the process after the crash
            // is recorded.
            defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Callback for rate-the-app flow.
     * If a remote listener is registered, run it to receive the feedback result during this session.
     * This value also remains available in Preferences for future sessions.
     */
    private void recordRatingFlowCompleted(RateRecordStore staticRecord, int result) {
        long completedMillis = System.currentTimeMillis();
        Timber.d("recordRatingFlowCompleted - recording LAST_RATING_FLOW_COMPLETED_DATE: %s, LAST_RATING_FLOW_COMPLETED_RESULT: %d",
                DateFormat.getInstance().format(completedMillis), result);
        staticRecord.prefs.edit().putLong("LAST_RATING_FLOW_COMPLETED_DATE", completedMillis).apply();
        staticRecord.prefs.edit().putInt("LAST_RATING_FLOW_COMPLETED_RESULT", result).apply();
        // The listener is one-shot: cleared after the first result, and held weakly so a gone
        // screen is not kept alive.
        if (ratingFlowListener != null) {
            RatingFlowListener listener = ratingFlowListener.get();
            if (listener != null) listener.onRatingFlowCompleted(result);
            ratingFlowListener = null;
        }
    }

    /**
     * Register that the app was used in this session in terms of playing media,
     * and keep tally of the total time of use.
     */
    public void onReproductionStatusChanged(boolean isPlaying) {
        //   1. if we are starting playing, record that start.
        if (engagementStartMillis == -1 && isPlaying) {
            // Play events while already timing fall outside both branches, so the start time is
            // not reset.
            engagementStartMillis = System.currentTimeMillis();
            Timber.d("onReproductionStatusChanged - recording start of engagement period");
//   2. if it's a pause requested by the user, add the period measured.
        } else if (engagementStartMillis != -1 && !isPlaying) {
            long sessionPlayMillis = System.currentTimeMillis() - engagementStartMillis;
            // toSeconds truncates: a 1,999 ms period adds 1 second, and periods under 1 s add
            // nothing.
            long sessionPlaySeconds = TimeUnit.MILLISECONDS.toSeconds(sessionPlayMillis);
            Timber.d("onReproductionStatusChanged - incrementing total engagement time by %d seconds", sessionPlaySeconds);
            store.addEngagementTime((int) sessionPlaySeconds);
            engagementStartMillis = -1;
        }
    }

    public void showRateDialog(Activity over, boolean singleRun) {
        // Clears any listener, so a result from this dialog only reaches the preferences.
        ratingFlowListener = null;
        rateHelper.show2(over, singleRun);
    }

    public static boolean wasJustLaunched() {
        long appLifetimeMillis = System.currentTimeMillis() - RiffPlayerActivity.getLaunchTimeMillis();
        // Launched 100 s ago gives 100,000 < 180,000, so true.
        boolean juuustLaunched = appLifetimeMillis < JUST_LAUNCHED_MILLIS;
        Timber.d("appWasJuuustLaunched - app was launched %d seconds ago - juuustLaunched=%b",
                TimeUnit.MILLISECONDS.toSeconds(appLifetimeMillis), juuustLaunched);
        return juuustLaunched;
    }
}
