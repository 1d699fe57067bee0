/*
 * Runs an export end to end through the UI. The setup starts the studio on a five minute WAV,
 * long-presses its row, picks Export from the action mode, and runs by hand the service the dialog
 * asked to start. Each test then advances the main looper's clock and reads the dialog's
 * exportState, its progress bar and the notification with id 8193. The first test lets the export
 * finish and checks the MP3 and the Open and Share intents, while the second cancels partway; the
 * after step closes the studio.
 */
package net.ralvivik.riffstudio.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.StudioStart;
import net.ralvivik.riffstudio.StudioWithSong;
import net.ralvivik.riffstudio.databinding.ExportDialogBinding;
import net.ralvivik.riffstudio.main.player.StudioPlayer;
import net.ralvivik.riffstudio.shared.WavFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Exporting a song from its menu in the setlist: the dialog, the service, the MP3 and what the dialog offers. */
@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;
    private StudioWithSong studio;
    private ExportDialogFragment dialog;
    private ExportDialogBinding binding;
    /**
     * Kept so the stop command in the cancel test reaches the same service instance.
     */
    private ServiceController<ExportService> service;

    /** A five minute song, 8 kHz mono, exported from the menu the long press on its row opens. */
    @Before
    public void startExport() throws Exception {
        // shared storage as a device lays it out, the public folders inside it
        File storage = new File(application.getCacheDir(), "storage");
        // Both shadow directories point at one folder, so the public Music directory the export
        // writes to lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // Without this mapping the shadow MimeTypeMap knows no type for mp3.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        notifications = application.getSystemService(NotificationManager.class);
        File wav = WavFiles.write(new File(application.getFilesDir(), "take.wav"), 8000, 1, 300.0, 0.0, 0.5);
        studio = new StudioWithSong(application, wav, 300000);

        // The row's text joins the title and artist the fixture stored.
        View row = StudioStart.rowShowing(studio.songList, "Blue Train - The Quartet");
        StudioStart.longPress(studio.songList, row);
        // performIdentifierAction returns true only if an item with that id was found and
        // performed.
        assertTrue(StudioStart.actionMode(studio.activity).getMenu().performIdentifierAction(R.id.action_export, 0));
        // the dialog's transaction waits behind the barrier of a pending layout, until the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The dialog is found by the tag it was shown under; the cast fails if another fragment
        // holds that tag.
        dialog = (ExportDialogFragment) studio.activity.getSupportFragmentManager().findFragmentByTag("fragment_export");
        assertTrue(dialog.getDialog().isShowing());
        binding = ReflectionHelpers.getField(dialog, "binding");
        // the system would run the service the dialog's controller started
        service = Robolectric.buildService(ExportService.class, StudioPlayer.nextStarted(ExportService.class)).create().startCommand(0, 1);
    }

    @After
    public void closeStudio() {
        studio.close();
    }

    @Test
    public void exportWritesTaggedMp3AndOffersOpenAndShare() throws Exception {
        boolean dialogShowedProgress = false, notificationShowedProgress = false;
        // Polls in 10 ms steps, at most 2000 steps or 20 s of clock, until the export reports
        // FINISHED.
        for (int i = 0; i < 2000 && dialog.exportState.state != ExportState.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Progress is sampled only while RUNNING and counts only strictly between 0 and 100,
            // so a bar that jumps straight from 0 to 100 fails the test.
            if (dialog.exportState.state == ExportState.RUNNING) {
                int shown = binding.progressBar.getProgress();
                dialogShowedProgress |= shown > 0 && shown < 100;
                shown = shadowOf(notifications).getNotification(8193).extras.getInt(Notification.EXTRA_PROGRESS);
                notificationShowedProgress |= shown > 0 && shown < 100;
            }
        }
        assertEquals(ExportState.FINISHED, dialog.exportState.state);
        assertTrue(dialogShowedProgress);
        assertTrue(notificationShowedProgress);
        assertEquals(100, binding.progressBar.getProgress());
        assertNull(shadowOf(notifications).getNotification(8193));

        File mp3 = new File(dialog.exportState.outputFilePath);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Riff Studio"),
                mp3.getParentFile());
        Mp3File read = new Mp3File(mp3.getPath());
        // The length must be within 500 ms of the WAV's 300000 ms; title and artist are read from
        // the ID3v2 tag.
        assertEquals(300000, read.getLengthInMilliseconds(), 500);
        assertEquals("Blue Train", read.getId3v2Tag().getTitle());
        assertEquals("The Quartet", read.getId3v2Tag().getArtist());

        // Share hands the file on as a content uri other apps may read
        assertEquals(View.VISIBLE, binding.shareButton.getVisibility());
        binding.shareButton.performClick();
        // The started activity is a wrapper whose EXTRA_INTENT holds the send intent itself.
        Intent share = shadowOf(studio.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(shared, share.getData());
        assertEquals("audio/mpeg", share.getType());
        // The read grant is what lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = application.getContentResolver().openInputStream(shared)) {
            // Reading through the resolver shows the URI maps to the exported file; here
            // available() equals the whole file's length.
            assertEquals(mp3.length(), in.available());
        }
        // Open views the same file
        binding.retryButton.performClick();
        Intent open = shadowOf(studio.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(shared, open.getData());
    }

    @Test
    public void stoppingAnExportLeavesNoFile() throws Exception {
        // Waits at most 100 steps of 10 ms for the first progress, so the export is stopped
        // partway rather than after it ends.
        for (int i = 0; i < 100 && binding.progressBar.getProgress() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(ExportState.RUNNING, dialog.exportState.state);
        File mp3 = new File(dialog.exportState.outputFilePath);
        // The MP3 exists while the export runs, so its absence later shows the stop deleted it.
        assertTrue(mp3.exists());

        binding.cancelButton.performClick();
        // the stop command goes to the running service
        service.withIntent(StudioPlayer.nextStarted(ExportService.class)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(mp3.exists());
        assertEquals(ExportState.NOT_STARTED, dialog.exportState.state);
        assertNull(shadowOf(notifications).getNotification(8193));
        // Stopping also dismisses the dialog, so the fragment is no longer added.
        assertFalse(dialog.isAdded());
    }
}
