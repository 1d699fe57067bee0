/*
 * Restores a setlist database from a backup file and then re-links songs to the device's media.
 * importBackup copies the chosen file into internal storage and restarts the process;
 * maybeRestorePendingBackup later swaps that file in for the live Realm database, rolls back if it
 * cannot be opened, and then rescans media. The rescan updates each song's audio URI through
 * ContentMediaMatcher, which matches media by a size and duration fingerprint, and then queues a
 * background pass that refreshes cover flags and setlist previews. Repository work is bracketed by
 * openRealm and closeRealm, and results reach the user as toasts.
 */
package net.ralvivik.riffstudio.infra;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.MainActivity;
import net.ralvivik.riffstudio.data.BasicSong;
import net.ralvivik.riffstudio.data.RealmSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.SetlistRepository.SyncResult;
import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaFingerprint;
import net.ralvivik.riffstudio.infra.MediaStoreUtils.MediaInfo;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.media.MetadataReader;
import net.ralvivik.riffstudio.shared.AlbumArtUpdater;
import net.ralvivik.riffstudio.shared.util.UriUtils;
import timber.log.Timber;

public final class BackupRestoreHelper {

    /**
     * Holds the display name of the file chosen for restore, so a failed restore later can log
     * which file it was.
     */
    private static final String PREF_KEY_PENDING_RESTORE_ORIGINAL_FILENAME =
            "PREF_KEY_PENDING_RESTORE_ORIGINAL_FILENAME";

    /* package */ final Context context;
    public final AppComponent component;

    /**
     * Preferences obtained from the component under the "BackupRestoreHelper" name; they hold the
     * pending restore file name and the hash migration flag.
     */
    private final SharedPreferences prefs;

    public BackupRestoreHelper(Context context, AppComponent component) {
        this.context = context;
        this.component = component;
        prefs = component.getPrefsProvider().getPrefs("BackupRestoreHelper");
    }

    /**
     * At startup after a restore the rescan runs synchronously on the calling thread and the toast
     * follows at once; otherwise the rescan is submitted to the component's executor and its
     * result is posted to the component's handler, which shows the toast.
     */
    public void rescanMediaLibrary(boolean runningAtStartupForRestore) {
        if (runningAtStartupForRestore) {
            SyncResult syncResult = rescanMediaLibraryNow(true);
            showRescanResultToast(syncResult, true);
        } else {
            component.getExecutor().submit(this::runRescanInBackground);
        }
    }

    private void showRescanResult(SyncResult syncResult) {
        showRescanResultToast(syncResult, false);
    }

    private void showRescanResultToast(SyncResult syncResult, boolean runningAtStartupForRestore) {
        final String rescanResultTxt;

        // A null result comes from rescanMediaLibraryNow when updateAudioUris threw (or returned
        // null), so the user sees a generic message and the failure is reported instead of counts.
        if (syncResult == null) {
            rescanResultTxt = context.getString(R.string.msg_oops_generic);

            Timber.e(ReportedException.newFormatted(
                    "rescanMediaLibraryForMissingAudioFailed - runningAtStartupForRestore=%b",
                    runningAtStartupForRestore
            ));
        } else {
            // Reports updated songs out of the total, for example 3 of 120.
            rescanResultTxt = context.getString(
                    R.string.rescan_media_library_success,
                    syncResult.updatedCount,
                    syncResult.totalCount
            );
        }

        Toast.makeText(context, rescanResultTxt, Toast.LENGTH_LONG).show();
    }

    private void runRescanInBackground() {
        SyncResult syncResult = rescanMediaLibraryNow(false);
        component.getHandler().post(() -> showRescanResult(syncResult));
    }

    /**
     * Opens the Realm, asks the repository to update audio URIs with a fresh ContentMediaMatcher,
     * and closes the Realm in finally even on failure. Exceptions are logged and swallowed,
     * leaving the result null. The cover refresh is then queued on the executor whatever the
     * outcome; it opens its own Realm because this one is already closed.
     */
    private SyncResult rescanMediaLibraryNow(boolean runningAtStartupForRestore) {
        final SetlistRepository repository;
        SyncResult syncResult = null;

        repository = component.setlistRepository();
        repository.openRealm();
        try {
            syncResult = repository.updateAudioUris(
                    new ContentMediaMatcher(context),
                    runningAtStartupForRestore
            );
        } catch (Exception e) {
            Timber.e(e, "something went wrong while updating audio uris");
        } finally {
            repository.closeRealm();
        }

        Timber.d("updateSongHasCovers - running");
        component.getExecutor().submit(() -> updateSongHasCovers(runningAtStartupForRestore));

        return syncResult;
    }

    /**
     * Walks every song of every setlist, asks the MetadataReader whether its audio has embedded
     * album art, and writes that flag back when it differs from the stored one. The reader and
     * repository come from the AlbumArtUpdater's infra and are released and closed in finally.
     */
    private void updateSongHasCovers(boolean runningOnStartupForRestore) {
        AlbumArtUpdater sharedService = component.albumArtUpdater();
        MetadataReader metadataReader = sharedService.infra.metadataReader();
        SetlistRepository repository = sharedService.infra.setlistRepository();
        repository.openRealm();
        try {
            for (RealmSetlist setlist : repository.realm.where(RealmSetlist.class).findAll()) {
                RealmList<BasicSong> songs = setlist.getSongs();
                SONGS:
                for (BasicSong song : songs) {
                    boolean hasCover = metadataReader.hasEmbeddedAlbumArt(Uri.parse(song.getMediaStoreUri()));

                    // During a startup restore even unchanged songs are rewritten and their
                    // setlist preview rebuilt, so previews in the restored database get refreshed;
                    // otherwise unchanged songs are skipped.
                    if (hasCover == song.hasCover()) {
                        if (runningOnStartupForRestore) {
                            // Keep on going to refresh covers on setlist previews
                        } else {
                            continue SONGS;
                        }
                    }

                    repository.setSongFlag(song.getUuid(), hasCover);

                    // The preview is rebuilt once per processed song, so a setlist with three such
                    // songs is refreshed three times.
                    repository.refreshSetlistPreview(setlist.getUuid());
                }
            }
        } finally {
            repository.closeRealm();
            metadataReader.release();
        }
    }

    /**
     * Saves the chosen file's name, copies its bytes to restore-on-restart.riffBkp in the app's
     * files dir, then starts MainActivity in a cleared task and exits the process. It returns
     * false only when opening or copying fails; after a good copy the process exits before the
     * return is reached.
     */
    public boolean importBackup(Uri uri) {
        String originalFilename = UriUtils.getFileName(context, uri);
        if (originalFilename == null) originalFilename = uri.toString();
        // Saved before the copy, so the name is stored even when the copy then fails.
        prefs.edit()
                .putString(PREF_KEY_PENDING_RESTORE_ORIGINAL_FILENAME, originalFilename)
                .apply();

        // The backup is copied to internal storage and restored on the next start
        String tempFilePath;
        try {
            File tempFileDestination = new File(context.getFilesDir(), "restore-on-restart.riffBkp");
            try (FileOutputStream fos_tempFileDestination = new FileOutputStream(tempFileDestination);
                 InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // Android's openInputStream may return null; turning that into an IOException sends it
            // down the same failure path as a failed copy.
            if (inputStream == null) throw new IOException("openInputStream returned null");

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                fos_tempFileDestination.write(buffer, 0, bytesRead);
            }
            fos_tempFileDestination.close();
            }

            tempFilePath = tempFileDestination.getAbsolutePath();
        } catch (IOException e) {
            Timber.e(ReportedException.newWithCause(
                    e,
                    "copying selected backup file to internal dir failed=%s", originalFilename
            ));
            return false;
        }

        Timber.i("Backup file prepared and copied to %s", tempFilePath);

        boolean success = true;

        // Restart the app so the pending backup gets restored
        Context context = this.context;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the existing task with a fresh MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Runtime.getRuntime().exit(0);

        return success;
    }

    /**
     * Runs at most once for these preferences: the flag is checked, then set before any work. It
     * opens a Realm and passes closeRealm to migrateToSongHashColumns as a callback, so closing
     * the Realm is left to the migration rather than done here.
     */
    public void runHashColumnsMigration() {
        final String PREF_KEY_MIGRATION_RUN = "PREF_KEY_HASH_COLUMNS_MIGRATION_RUN";
        boolean migrationRun = prefs.getBoolean(PREF_KEY_MIGRATION_RUN, false);
        if (!migrationRun) {
            // Marked as run right away so it isn't attempted again after a crash
            prefs.edit().putBoolean(PREF_KEY_MIGRATION_RUN, true).apply();
            ContentMediaMatcher matcher = new ContentMediaMatcher(context);
            final SetlistRepository repository = component.setlistRepository();
            repository.openRealm();
            repository.migrateToSongHashColumns(matcher, repository::closeRealm);
        }
    }

    /**
     * Any result other than PERMISSION_DENIED counts as granted.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_DENIED;
    }

    /**
     * If restore-on-restart.riffBkp exists, default.realm is renamed to default.realm.tmp, the
     * pending file is renamed into its place, and a test open of the repository decides between
     * keeping it and rolling back. After a kept restore it rescans media, but only when storage
     * permission is held.
     */
    public void maybeRestorePendingBackup() {
        {
            File internalFilesDir = context.getFilesDir();

            File pendingBackup = new File(
                    internalFilesDir,
                    "restore-on-restart.riffBkp"
            );

            boolean backupFilePending;
            try {
                // exists() can throw SecurityException; the restore is then skipped for this run.
                backupFilePending = pendingBackup.exists();
            } catch (SecurityException e) {
                Timber.w(e, "maybeRestorePendingBackup - pending backup check failed - ex");
                return;
            }

            if (!backupFilePending) return;

            // The live database is kept aside so it can be put back if the restore fails
            File liveRealm = new File(internalFilesDir, "default.realm");
            File backupRealm = new File(internalFilesDir, "default.realm.tmp");
            boolean temporaryBackupSuccessful = liveRealm.renameTo(backupRealm);
            Timber.i("maybeRestorePendingBackup - existing db temporarily copied [success: %b]",
                    temporaryBackupSuccessful);

            // And here we move the backup to be the actual database file
            if (liveRealm.exists()) {
                boolean liveDeleteSuccessful = liveRealm.delete();
                Timber.i("maybeRestorePendingBackup - ok, just deleting existing db [success: %b]",
                        liveDeleteSuccessful);
            }
            // When this succeeds the pending file is gone, so a later start does not restore it
            // again.
            boolean successfullyMovedPendingBackupToDatabaseFilenameAndLocation = pendingBackup.renameTo(liveRealm);
            Timber.i("maybeRestorePendingBackup - move pending backup to be default realm db [success: %b]",
                    successfullyMovedPendingBackupToDatabaseFilenameAndLocation);

            // Opening and at once closing the repository tests whether the restored file is a
            // usable database; the close is tried even when open threw, and its own exceptions are
            // dropped.
            SetlistRepository repository = component.setlistRepository();
            Exception exception = null;
            try {
                repository.openRealm();
            } catch (Exception e) {
                exception = e;
            } finally {
                try {
                    repository.closeRealm();
                } catch (Exception ugh) {
                    // Ignored
                }
            }

            // On failure the kept-aside database is renamed back, the originally chosen file name
            // is logged, and the method returns without a rescan.
            if (exception != null) {
                // Let's roll back the existing database.
                Timber.i("maybeRestorePendingBackup - restore failure. copying back the existing db " +
                        "[success: %b]", backupRealm.renameTo(liveRealm));

                String pendingRestoreOriginalFilename =
                        prefs.getString(PREF_KEY_PENDING_RESTORE_ORIGINAL_FILENAME, null);
                Timber.i("maybeRestorePendingBackup - originally selected file to restore: %s",
                        pendingRestoreOriginalFilename);

                Timber.e(ReportedException.newWithCause(
                        exception,
                        "restoreRealmBackupIfPending - restored database failed to open"
                ));

                return;
            }

            Timber.i("maybeRestorePendingBackup - database restores successfully; " +
                            "deleting temporary copy of original [success: %b]",
                    backupRealm.delete());
        }

        // Without storage permission the rescan is skipped and a toast asks for the permission
        // instead.
        boolean permissionsGranted = hasStoragePermission(context);
        if (!permissionsGranted) {
            Toast.makeText(
                    context,
                    R.string.backup_restore_rescan_needs_permissions,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // The startup flag makes the later cover pass rewrite every song and refresh every setlist
        // preview.
        rescanMediaLibrary(true);
    }

    /**
     * MediaMatcher backed by the device media store through a ContentResolver: resolveMediaInfo
     * finds an entry from a stored size and duration, and findMediaInfo reads that fingerprint for
     * a given URI.
     */
    static final class ContentMediaMatcher implements MediaMatcher {

        private final ContentResolver contentResolver;

        ContentMediaMatcher(Context context) {
            contentResolver = context.getContentResolver();
        }

        /**
         * Accepts a media entry only when exactly one candidate of the given size has a duration
         * within 500 of the stored one. With stored duration 180000, candidates 180200 and 185000
         * give one reasonable match, which is returned; candidates 180200 and 179900 give two, and
         * the ambiguity returns null.
         */
        @Override public MediaInfo resolveMediaInfo(int fingerprintSize, int duration) {
            // -1 marks a missing hash value
            if (fingerprintSize == -1 || duration == -1) {
                Timber.v("resolveMediaInfo - no hash available");
                return null;
            }

            final List<MediaInfo> matchingMedia = MediaStoreUtils.findMatchingMedia(contentResolver, fingerprintSize);
            if (matchingMedia.size() == 0) {
                Timber.v("resolveMediaInfo - size=%d, duration=%d - no matches", fingerprintSize, duration);
                return null;
            }

            // Only a single match within the duration tolerance is accepted
            MediaInfo selectedMediaInfo = null;
            int reasonableMatchesCount = 0;
            int matchesCount = 0;
            // Strict bound: a difference of exactly 500 does not count.
            int minimumDurationDiff = 500;

            for (MediaInfo potentialMatch : matchingMedia) {
                int durationDiff = Math.abs(potentialMatch.duration - duration);
                Timber.v("resolveMediaInfo - size=%d, duration=%d - match #%d, diff=%d",
                        fingerprintSize, duration, matchesCount, durationDiff);

                if (durationDiff < minimumDurationDiff) {
                    ++reasonableMatchesCount;
                    // Keeps the first reasonable candidate; it is returned only if no second one
                    // turns up.
                    if (selectedMediaInfo == null) {
                        selectedMediaInfo = potentialMatch;
                    }
                }

                ++matchesCount;
            }

            if (reasonableMatchesCount == 1) {
                Timber.v("resolveMediaInfo - size=%d, duration=%d - exactly one reasonable match! " +
                                "- duration=%d",
                        fingerprintSize,
                        duration,
                        selectedMediaInfo.duration
                );
                return selectedMediaInfo;
            } else {
                Timber.v("resolveMediaInfo - size=%d, duration=%d - no match returned - " +
                                "reasonableMatchesCount=%d",
                        fingerprintSize,
                        duration,
                        reasonableMatchesCount
                );
                return null;
            }
        }

        /**
         * Delegates to MediaStoreUtils to read the fingerprint of the media at this URI, the
         * reverse of resolveMediaInfo's lookup.
         */
        @Override public MediaFingerprint findMediaInfo(String mediaUri) {
            return MediaStoreUtils.getMediaFingerprint(contentResolver, mediaUri);
        }
    }
}
