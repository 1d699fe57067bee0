/*
 * Completion callback for writing a setlist backup: both outcomes first close the repository's
 * Realm and then report with a toast. On success it also registers the backup file with the system
 * DownloadManager as a completed download, logging rather than propagating a SecurityException
 * from that call. The Context comes from the BackupRestoreHelper passed in.
 */
package net.ralvivik.riffstudio.infra;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.data.SetlistRepository.BackupCallback;
import timber.log.Timber;

public final class WriteBackupCallback implements BackupCallback {

    final BackupRestoreHelper helper;
    final SetlistRepository repository;
    final String fileName;
    final File backupFile;

    public WriteBackupCallback(
            BackupRestoreHelper helper,
            SetlistRepository repository,
            String fileName,
            File backupFile
    ) {
        this.helper = helper;
        this.repository = repository;
        this.fileName = fileName;
        this.backupFile = backupFile;
    }

    @Override public void onSuccess() {
        // Closing first releases the Realm even if the reporting below throws.
        repository.closeRealm();

        String path = backupFile.getPath();
        long length = backupFile.length();
        DownloadManager downloadManager =
                (DownloadManager) helper.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null; registration is then skipped but the success toast
        // still shows.
        if (downloadManager != null) {
            try {
                // Arguments in order: title, description, visible to the media scanner, MIME type,
                // file path, size in bytes, show a notification.
                downloadManager.addCompletedDownload(
                        fileName,
                        "Riff Studio Backup",
                        true,
                        "application/octet-stream",
                        path,
                        length,
                        true
                );
            } catch (SecurityException e) {
                Timber.e(e, "failed to add backup as 'completed download'");
            }
        }

        Timber.i("onWriteBackupCompletedCallback - success!");
        // The toast includes the backup file's path.
        Toast.makeText(
                helper.context,
                helper.context.getString(R.string.backup_restore_backup_success, backupFile.toString()),
                Toast.LENGTH_LONG
        ).show();
    }

    @Override public void onError(Throwable error) {
        // The Realm is closed before reporting, as in onSuccess.
        repository.closeRealm();
        Timber.e(error, "writeBackup - failed");
        Toast.makeText(
                helper.context,
                helper.context.getString(R.string.backup_restore_backup_failed),
                Toast.LENGTH_LONG
        ).show();
    }
}
