/*
 * Runs song exports in an Android service driven by start and cancel intents. A start command
 * reads the song id from the shared ExportState, waits for Realm to load that song through
 * SongLoadCallback, picks a free .mp3 path, then hands a detached copy of the song to a newly
 * built ExportProcessor. That processor's ExportListener reports progress, errors and completion
 * to the ExportController. While processing runs, ExportPoller asks the processor for its media
 * position every 200 ms on the main looper, for as long as the state is RUNNING. Both commands end
 * by passing their start id to stopSelfIfDone.
 */
package net.ralvivik.riffstudio.export;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.infra.TaskTrackingService;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.TrackTextFormatter;

public class ExportService extends TaskTrackingService {

    private static final int COMMAND_START = 0;
    private static final int COMMAND_CANCEL = 1;
    private static final String EXTRA_COMMAND = "net.ralvivik.riffstudio.extra.COMMAND";

    /**
     * Starts the service with COMMAND_START. The song to export must already be stored in
     * ExportState.songUuid, because handleTask reads it from there and not from the intent.
     */
    static void sendStartCommand(Context from) {
        final Intent i = new Intent(from, ExportService.class);
        i.putExtra(EXTRA_COMMAND, COMMAND_START);
        from.startService(i);
    }

    /**
     * Uses startService as well, so a cancel with no export running still reaches handleTask,
     * which finds no renderer, logs an error and only ends the task.
     */
    static void sendCancelCommand(Context from) {
        final Intent i = new Intent(from, ExportService.class);
        i.putExtra(EXTRA_COMMAND, COMMAND_CANCEL);
        from.startService(i);
    }

    /**
     * Package-visible so the injector can assign them; they stay null until handleComponent has
     * injected this service.
     */
    ExportState state;
    ExportController controller;
    SetlistRepository repository;
    AppPreferences preferences;

    /**
     * Set only once a song has loaded and processing starts; the cancel command and ExportPoller
     * both read it.
     */
    ExportProcessor renderer;
    final ExportPoller pollerTask = new ExportPoller();

    @Override
    public void onCreate() {
        super.onCreate();
        // repository must already be injected here. Its Realm has to stay open until onDestroy,
        // because SongLoadCallback reads repository.realm when it copies the song.
        repository.openRealm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        repository.closeRealm();
    }

    /**
     * Casts to the app's own component type; any other AppComponent implementation throws
     * ClassCastException here.
     */
    @Override
    public final void handleComponent(AppComponent component) {
        ((net.ralvivik.riffstudio.infra.app.component.AppComponent) component).inject(this);
    }

    @Override
    public final void handleTask(Intent intent, int startId) {
        Timber.d("onStartTask - taskId=%d", startId);

        Bundle extras = intent.getExtras();
        // A missing extra, or a missing extras bundle, counts as a cancel, so a bare start of the
        // service never begins an export.
        int command = (extras != null) ? extras.getInt(EXTRA_COMMAND, COMMAND_CANCEL) : COMMAND_CANCEL;

        switch (command) {
            case COMMAND_START: {
                final String songUuid = state.songUuid;

                if (songUuid != null) {
                    // The song loads asynchronously. The listener carries the start id so that the
                    // matching task is stopped once the export fails or finishes.
                    repository.getSong(songUuid).addChangeListener(new SongLoadCallback(this, songUuid, startId));
                } else {
                    Timber.e(ReportedException.newFormatted(
                            "songUuid is null. Also: state=%s, outputFilePath=%s",
                            ExportState.stateName(state.state), state.outputFilePath));
                    // Without a song id there is nothing to export, so the controller is reset and
                    // the task ends at once.
                    notifyFailure(startId);
                }
                break;
            }
            case COMMAND_CANCEL:
                if (renderer != null) {
                    Timber.d("Task cancelled. Stopping.");
                    renderer.cancel();
                } else {
                    Timber.e("Got COMMAND_CANCEL, but was not running");
                }
                // The cancel task ends right away; the export's own task is stopped later by
                // ExportListener with its own start id.
                stopSelfIfDone(startId);
                break;
        }

    }

    /**
     * Shared failure exit for a missing id, an unloadable song, no output path and a processor
     * error.
     */
    private void notifyFailure(int startId) {
        controller.reset();
        Toast.makeText(this, R.string.export_failed, Toast.LENGTH_LONG).show();
        stopSelfIfDone(startId);
    }

    /**
     * Realm listener that turns the first loaded notification of the requested song into a running
     * export.
     */
    static final class SongLoadCallback implements RealmChangeListener {

        final int taskId;
        final ExportService service;
        final String songUuid;

        SongLoadCallback(ExportService service, String requestedSongUuid, int startId) {
            this.service = service;
            this.songUuid = requestedSongUuid;
            this.taskId = startId;
        }

        @Override
        public void onChange(Object o) {
            BasicSong song = (BasicSong) o;

            // Notifications that arrive before the song is loaded are ignored; a later change
            // calls this method again.
            if (song.isLoaded()) {
                if (RealmObject.isValid(song)) {
                    // Removing the listener first keeps later edits to the song from starting a
                    // second export.
                    song.removeChangeListener(this);
                } else {
                    Timber.e(ReportedException.newFormatted("couldn't load song - songUuid=%s", songUuid));
                    service.notifyFailure(taskId);
                    return;
                }

                String outputFilePath = null;

                final String outputFolderPath = ExportController.getOutputDirectory(service.controller.settings);

                final File outputFolder = new File(outputFolderPath);
                // The name search runs only when the folder exists or can be created; otherwise
                // outputFilePath stays null and the failure branch below is taken.
                if (outputFolder.exists() || outputFolder.mkdirs()) {

                    // Tries up to 14 names, from no suffix up to " (13)", and stops at the first
                    // that does not exist. Example: if "Title - Artist (info).mp3" exists, index 1
                    // gives "Title - Artist (info) (1).mp3".
                    for (int index = 0; index <= 13; index++) {

                        String basename = new StringBuilder().append(outputFolder).append(File.separator)
                                // basename: either (title - artist) or inferred from the filesystem path
                                .append(determineFileBasename(song))
                                // followed by additional track info
                                .append(" (").append(TrackTextFormatter.formatExportFilename(service.getResources(), song)).append(")")
                                // In the rare case of duplicate filenames, append an incremental index
                                .append((index == 0) ? "" : " (" + index + ")")
                                .append(".mp3")
                                .toString();
                        outputFilePath = basename;

                        if (!new File(basename).exists()) {
                            break;
                        }
                    }
                } else {
                    Timber.e("determineOutputFile - couldn't create directory for export " +
                            "- outputFolderPath=%s", outputFolderPath);
                }

                if (outputFilePath == null) {
                    Timber.e(ReportedException.newFormatted("couldn't determine output file - " +
                            "outputFilePath=null"));
                    service.notifyFailure(taskId);
                    return;
                }

                service.controller.showStartNotification(song, outputFilePath);

                // Each export gets a new processor, taken from a newly created component.
                service.renderer = ((net.ralvivik.riffstudio.infra.app.component.AppComponent) service.createComponent()).exportProcessor();

                final SetlistRepository repository = service.repository;
                Preconditions.checkNotNull(repository.realm);
                // copyFromRealm returns an unmanaged copy, so the processor works on a song object
                // that is not bound to this service's Realm instance.
                BasicSong unmanagedInternalSong = repository.realm.copyFromRealm(song);

                service.renderer.process(unmanagedInternalSong, outputFilePath, new ExportListener(service, outputFilePath, taskId));

                // The flag must be set before posting, since ExportPoller stops on its first run
                // when it is false.
                service.pollerTask.polling = true;
                service.pollerTask.handler.post(service.pollerTask);
            }
        }

        /**
         * Example: a song with empty title and artist and the file path "/music/Demo Take.flac"
         * gives "Demo Take". Otherwise the formatted title and artist are used, with every path
         * separator turned into "-", so a title like "AC/DC" cannot point into a subfolder.
         */
        private String determineFileBasename(BasicSong song) {
            String nameFromTitleAndArtist = null;
            if (TextUtils.isEmpty(song.getTitle()) &&
                    TextUtils.isEmpty(song.getArtist()) &&
                    !TextUtils.isEmpty(song.getFilePath())) {
                String fileName = new File(song.getFilePath()).getName();
                int lastDotIndex = fileName.lastIndexOf('.');
                // A name without a dot is kept whole.
                if (lastDotIndex >= 0) {
                    fileName = fileName.substring(0, lastDotIndex);
                }
                nameFromTitleAndArtist = fileName.trim();
            }
            if (nameFromTitleAndArtist == null) {
                nameFromTitleAndArtist = TrackTextFormatter.formatTitleAndArtist(
                        service.getResources(), song).replace(File.separator, "-");
            }
            return nameFromTitleAndArtist;
        }
    }

    /**
     * Receives the processor callbacks for one export and routes them to the controller, keeping
     * that export's path and start id.
     */
    static final class ExportListener implements ExportProcessor.ExportProcessorCallback {

        final ExportService service;
        final String outputFilePath;
        final int taskId;

        ExportListener(ExportService service, String outputFilePath, int taskId) {
            this.service = service;
            this.outputFilePath = outputFilePath;
            this.taskId = taskId;
        }

        @Override
        public final void onError(ExportProcessorException ex) {
            Timber.e(ex, "ExportProcessor.Listener::onError - export errored out");
            service.notifyFailure(taskId);
        }

        @Override
        public final void onFinish(boolean wasCancelled) {
            Timber.d("ExportProcessor.Listener::onFinish - done processing!");

            // Only a finished, uncancelled file goes to the media scanner; a cancelled export just
            // resets the controller.
            if (!wasCancelled) {
                MediaScannerConnection.scanFile(service.getApplicationContext(),
                        new String[]{outputFilePath}, null,
                        ExportListener::onMediaScanned);

                service.controller.notifyComplete();
            } else {
                service.controller.reset();
            }

            // Both outcomes end this export's task.
            service.stopSelfIfDone(taskId);
        }

        @Override
        public final void onProgress(float progress) {
            service.controller.updateNotificationProgress(progress);
        }

        private static void onMediaScanned(String path, Uri mediaScanUri) {
            Timber.i("Exported file '" + path + "' was scanned successfully: " + mediaScanUri);
        }
    }

    /**
     * An inner class, so each tick reads the service's current renderer and state.
     */
    final class ExportPoller implements Runnable {

        private final int intervalMs = 200;

        /**
         * Bound to the main looper, so run() executes on the main thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());

        boolean polling;

        @Override
        public final void run() {
            // Any of these conditions ends the loop: the flag is cleared and pending posts are
            // removed, so a later export must set polling again and post.
            if (!polling || renderer == null || state.state != ExportState.RUNNING) {
                polling = false;
                handler.removeCallbacks(this);
                return;
            }

            renderer.requestCurrentMediaPosition();

            // Reschedules itself 200 ms later.
            handler.postDelayed(this, intervalMs);
        }
    }

}
