package net.ralvivik.riffstudio.export;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;
import timber.log.Timber;

public final class ExportController {

    /**
     * The default is stored on first use, so later calls return the same path from preferences.
     * The default is the public Music directory plus "/Riff Studio".
     */
    public static String getOutputDirectory(AppPreferences preferences) {
        String outputDir = preferences.preferences.getString("EXPORT_OUTPUT_DIRECTORY", null);
        if (outputDir == null) {
            outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + "Riff Studio";
            preferences.preferences.edit().putString("EXPORT_OUTPUT_DIRECTORY", outputDir).apply();
        }
        return outputDir;
    }

    public final Context context;
    final AppPreferences settings;
    final RatingManager rateManager;
    final ExportState exportState;
    final ExportNotifications notifier;

    public ExportController(Context context, AppPreferences settings, RatingManager rateManager, ExportState exportState, ExportNotifications notifier) {
        this.context = context;
        this.settings = settings;
        this.rateManager = rateManager;
        this.exportState = exportState;
        this.notifier = notifier;
    }

    /**
     * If there is an export process running, or that has finished but has not been reset,
     * shows an export progress dialog if there isn't one already visible; if no export
     * was started, reports it and does nothing.
     *
     * @param fm a {@link FragmentManager} to use for dialog creation
     */
    public void showDialogForCurrentExport(FragmentManager fm) {
        // not started
        if (this.exportState.state == 0) {
            Timber.e(ReportedException.newFormatted("showDialogForCurrentExport - state is NOT_STARTED"));
            return;
        }
        showDialog(fm);
    }

    /**
     * If no export process is running, or one has already finished but has not been reset,
     * starts a new one for the song identified by the given uuid, and shows an export
     * progress dialog if there isn't one already visible.
     *
     * If an export process is already running, the new request is discarded and the
     * current one continues, except the export progress dialog will be displayed if it
     * isn't already visible.
     *
     * @param songUuid the uuid of the {@link net.ralvivik.riffstudio.data.BasicSong} to export
     * @param fm a {@link FragmentManager} to use for dialog creation
     */
    public void startExport(String songUuid, FragmentManager fm) {
        // States 0 (not started) and 3 (finished) allow a new export; any other state keeps the
        // running one.
        int exportState = this.exportState.state;
        // not started or finished
        if (exportState == 0 || exportState == 3) {
            // All fields are set before notifyChanged(), so listeners see the new song and zero
            // progress together.
            this.exportState.setState(1);
            this.exportState.setSongUuid(songUuid);
            this.exportState.progress = 0f;
            this.exportState.notifyChanged();
            ExportService.sendStartCommand(this.context);
        } else if (Objects.equals(songUuid, this.exportState.songUuid)) {
            Toast.makeText(this.context, R.string.export_already_running, Toast.LENGTH_LONG).show();
        }

        showDialog(fm);
    }

    private static void showDialog(FragmentManager fm) {
        // The tag lookup keeps a second dialog from stacking on one already shown.
        if (!isDialogShowing(fm)) {
            ExportDialogFragment.newInstance().show(fm, "fragment_export");
        }
    }

    public static boolean isDialogShowing(FragmentManager fm) {
        return fm.findFragmentByTag("fragment_export") instanceof ExportDialogFragment;
    }

    final void showStartNotification(BasicSong song, String outputFilePath) {
        // Marks the export as running (state 2) and stores the output path that Open and Share
        // later read.
        this.exportState.setState(2);
        this.exportState.setOutputFilePath(outputFilePath);
        this.exportState.progress = 0f;
        this.exportState.notifyChanged();

        ExportNotifications n = this.notifier;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(n.context, "export-channel")
                .setContentTitle(n.resources.getString(R.string.export_title_in_progress))
                .setContentText(TrackTextFormatter.formatTitleAndArtist(n.context.getResources(), song));

        // Tapping the notification reopens MainActivity. FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent with the same request code.
        PendingIntent contentIntent = PendingIntent.getActivity(
                n.context,
                2,
                MainActivity.createIntent(n.context, 2),
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        builder.setContentIntent(contentIntent);
        // Ongoing, so the user cannot swipe it away during the export.
        builder.setOngoing(true);
        n.notificationBuilder = builder.setSmallIcon(R.drawable.ic_notification_export);

        n.notificationManager.notify(8193, n.notificationBuilder.build());
    }

    /**
     * Stores the fraction without notifyChanged(); the dialog picks it up by polling. It must come
     * after showStartNotification and before reset, or it throws. For example, 0.637 shows as 63
     * of 100.
     */
    final void updateNotificationProgress(float progress) {
        this.exportState.progress = progress;
        ExportNotifications n = this.notifier;
        if (n.notificationBuilder != null) {
            n.notificationBuilder.setProgress(100, (int) (progress * 100), false);
            n.notificationManager.notify(8193, n.notificationBuilder.build());
        } else {
            throw new IllegalStateException("startNotification not called");
        }
    }


    /**
     * Marks the export finished (state 3), removes the ongoing notification and counts the export
     * in EXPORTS_COMPLETED, which the rating flow reads.
     */
    final void notifyComplete() {
        this.exportState.setState(3);
        this.exportState.progress = 1f;
        this.exportState.notifyChanged();
        this.notifier.cancelNotification();
        int exportsCompleted = this.rateManager.preferences.prefs.getInt("EXPORTS_COMPLETED", 0);
        this.rateManager.preferences.prefs.edit().putInt("EXPORTS_COMPLETED", exportsCompleted + 1).apply();
    }

    /**
     * Clears the state and removes the notification; later progress updates throw until a new
     * start notification.
     */
    final void reset() {
        this.exportState.reset();
        this.notifier.cancelNotification();
    }
}
